/*
 * Confirms quitting: OK cancels the dialog and finishes its owner activity, while No only
 * dismisses it.
 */
package com.dalritec.scopacore.ui;

import android.content.Context;
import android.view.View;

import com.dalritec.scopacore.R;

public class QuitDialog extends MyDialog implements View.OnClickListener {

	public QuitDialog(Context context) {
		super(context);
		msg.setText(context.getString(R.string.dialog_quit));
		ok.setText(context.getString(R.string.ok));
		no.setText(context.getString(R.string.no));
		ok.setOnClickListener(QuitDialog.this);
		no.setOnClickListener(QuitDialog.this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ok.getId()) {
			this.cancel();
			// The owner activity is the context passed to the MyDialog constructor.
			getOwnerActivity().finish();
		}
		if (v.getId() == no.getId()) {
			dismiss();
		}
	}
}

/*
 * A notice dialog with a single OK button that only closes it; the second button is hidden.
 */
package com.dalritec.scopacore.ui;

import android.content.Context;
import android.view.View;

import com.dalritec.scopacore.R;

public class ComingSoonDialog extends MyDialog implements View.OnClickListener {

	public ComingSoonDialog(Context context) {
		super(context);
		msg.setText(context.getString(R.string.dialog_paid));
		ok.setText(context.getString(R.string.ok));
		ok.setOnClickListener(ComingSoonDialog.this);
		no.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ok.getId()) {
			dismiss();
		}
	}
}

/*
 * Offers a download: OK cancels the dialog and opens GameProps.SCOPAHD_URI with an ACTION_VIEW
 * intent, while No just dismisses it.
 */
package com.dalritec.scopacore.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;

public class PaidDialog extends MyDialog implements View.OnClickListener {

	private Context context;

	public PaidDialog(Context context) {
		super(context);
		this.context = context;
		msg.setText(context.getString(R.string.dialog_paid2));
		ok.setText(context.getString(R.string.download));
		no.setText(context.getString(R.string.no2));
		ok.setOnClickListener(PaidDialog.this);
		no.setOnClickListener(PaidDialog.this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ok.getId()) {
			this.cancel();
			// The URI is handed to whatever app handles ACTION_VIEW for it.
			Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, GameProps.SCOPAHD_URI);
			context.startActivity(openURL);
		}
		if (v.getId() == no.getId()) {
			dismiss();
		}
	}
}

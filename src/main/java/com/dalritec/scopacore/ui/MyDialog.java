/*
 * Base for the app's themed two-button dialogs. It inflates the shared dialog layout, exposes the
 * OK, No and message views to subclasses, sets default quit texts, and applies the crayon font to
 * the layout. Subclasses overwrite the texts and attach their own click listeners.
 */
package com.dalritec.scopacore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rating.DialogHelper;
import com.dalritec.scopacore.R;

public class MyDialog extends Dialog {
	protected Button ok, no;
	protected TextView msg;

	public MyDialog(Context context) {
		super(context, R.style.com_dalritec_fenvitec_Dialog);
		// The context must be an Activity, or this cast throws ClassCastException. The owner set
		// here is what QuitDialog.finish() closes.
		this.setOwnerActivity((Activity) context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		LinearLayout layout = (LinearLayout) findViewById(R.id.quit_dialog);
		ok = (Button) findViewById(R.id.dialog_ok);
		no = (Button) findViewById(R.id.dialog_no);
		msg = (TextView) findViewById(R.id.dialog_msg);
		// Default texts; subclasses replace them after super(context) returns.
		msg.setText(context.getString(R.string.dialog_quit));
		ok.setText(context.getString(R.string.ok));
		no.setText(context.getString(R.string.no));
		DialogHelper.applyTypeface(this.getContext(), layout, "font/DK Crayon Crumble.ttf");
	}
}

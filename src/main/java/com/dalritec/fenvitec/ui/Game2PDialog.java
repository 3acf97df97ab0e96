/*
 * Shows the local two-player instructions in the core dialog with only the OK button, labelled to
 * play, visible; pressing it cancels the dialog and opens Game2pScreen from the stored context.
 */
package com.dalritec.fenvitec.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalritec.fenvitec.R;
import com.dalritec.fenvitec.ui.activity.Game2pScreen;
import com.dalritec.scopacore.ui.MyDialog;

public class Game2PDialog extends MyDialog implements
		View.OnClickListener{
	private Context context;
	public Game2PDialog(Context context) {
		super(context);
		this.context = context;
		setCancelable(true);
		msg.setText(context.getString(R.string.local2p_istruzioni));
		ok.setText(context.getString(R.string.gioca));
		ok.setOnClickListener(this);
		no.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==ok.getId()){
			cancel();
			Intent game = new Intent(context,Game2pScreen.class);
			context.startActivity(game);
		}
	}

}

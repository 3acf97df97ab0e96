/*
 * Shows the local two-player instructions; its button closes the dialog and starts the two-player
 * game screen.
 */
package com.dalritec.scopacore.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalritec.scopacore.R;
import com.dalritec.scopacore.ui.activity.Game2PScreen;

public class Game2PDialog extends MyDialog implements View.OnClickListener {
	private Context context;

	public Game2PDialog(Context context) {
		super(context);
		// The context is kept so onClick can launch the Game2PScreen activity from it.
		this.context = context;
		this.setCancelable(true);
		msg.setText(context.getString(R.string.local2p_istruzioni));
		ok.setText(context.getString(R.string.gioca));
		ok.setOnClickListener(Game2PDialog.this);
		no.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ok.getId()) {
			// Cancels the dialog first, then starts the game activity from the stored context.
			this.cancel();
			Intent game = new Intent(context, Game2PScreen.class);
			context.startActivity(game);
		}
	}
}

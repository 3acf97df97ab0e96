/*
 * Lists other games as buttons. onCreate routes every button to one listener, and onClick maps the
 * clicked view id to a store URI taken from GameProps, then opens that URI with a view intent.
 */
package com.dalritec.apputils.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalritec.fenvitec.R;
import com.dalritec.scopacore.GameProps;

/**
 * The maker's other games, each button opening its store page.
 */
public class MoreGamesActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_games);
		findViewById(R.id.more_briscolafree).setOnClickListener(this);
		findViewById(R.id.more_briscolahd).setOnClickListener(this);
		findViewById(R.id.more_scopahd).setOnClickListener(this);
		findViewById(R.id.more_hangman).setOnClickListener(this);
		findViewById(R.id.more_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Stays null for the back button and for any other id, which sends the click to finish()
		// instead of the store.
		Uri store = null;
		if (view.getId() == R.id.more_briscolafree) {
			store = GameProps.BRISCOLAFREE_URI;
		} else if (view.getId() == R.id.more_briscolahd) {
			store = GameProps.BRISCOLAHD_URI;
		} else if (view.getId() == R.id.more_scopahd) {
			store = GameProps.SCOPAHD_URI;
		} else if (view.getId() == R.id.more_hangman) {
			store = GameProps.HANGMAN_URI;
		}
		if (store != null) {
			// The activity is not finished here, so leaving the store returns to this list.
			startActivity(new Intent(Intent.ACTION_VIEW, store));
		} else {
			finish();
		}
	}
}

/*
 * Base main menu. onCreate inflates the main layout, keeps the layout and the five buttons in
 * protected fields, and registers this activity as each button's listener. It also loads the
 * default shared preferences for subclasses to read.
 */
package com.dalritec.scopacore.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.dalritec.scopacore.R;

/**
 * Main menu: lays out the five buttons and listens to them; the app's subclass starts the games.
 */
public class MainScreen extends Activity implements View.OnClickListener {

	protected View mainLayout;
	protected SharedPreferences preferences;
	/**
	 * Id of the last received invitation.
	 */
	protected String invitationId;
	protected Button start, option, fastgame, vs, info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mainLayout = findViewById(R.id.mainLayout);
		start = (Button) findViewById(R.id.start);
		option = (Button) findViewById(R.id.option);
		fastgame = (Button) findViewById(R.id.fastgame);
		vs = (Button) findViewById(R.id.vs);
		info = (Button) findViewById(R.id.info);
		start.setOnClickListener(this);
		option.setOnClickListener(this);
		fastgame.setOnClickListener(this);
		vs.setOnClickListener(this);
		info.setOnClickListener(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Empty here, so a click has no effect unless a subclass overrides this method and tells the
	 * buttons apart by view.
	 */
	@Override
	public void onClick(View view) {
	}
}

/*
 * Lets the user set sound, vibration, debug and mode on or off, tick two rule check boxes, and
 * pick a level and a card deck, keeping the choices in a private preferences file. onCreate binds
 * every widget once, so it must run before onResume or saveSettings touches them. onResume fills
 * the widgets from the stored values, with defaults, each time the screen returns. saveSettings
 * copies the widgets back from onPause and onBackPressed. The email button opens a mail composer
 * with the app version and device model filled in.
 */
package com.dalritec.scopafree.ui.activity.fenvitec;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalritec.scopafree.R;

import app.rating.DialogHelper;
import app.rating.RatingPreferences;

/**
 * Settings screen: onResume loads stored values into the radio buttons and check boxes, and
 * saveSettings writes them back under the same keys when the user leaves via back or the screen
 * pauses.
 */
public class PreferenceScreen extends Activity implements View.OnClickListener {
//Variables.
	private boolean soundOn, vibrationOn, debugOn, modeOn, rebelloOn, assoOn;
	/**
	 * Level and deck hold the stored token strings only between reading them in onResume and
	 * choosing which radio to check.
	 */
	private String level, deck;
//Activity related.
	private SharedPreferences prefs;
//Buttons.
	private Button backButton, emailButton;
	/**
	 * onResume sets both radios of each on/off pair, but saveSettings reads only the "on" radio,
	 * so a stored boolean is true exactly when that radio is checked.
	 */
	private RadioButton soundOnRadio, soundOffRadio;
	private RadioButton vibrationOnRadio, vibrationOffRadio;
	private RadioButton easyRadio, mediumRadio;
	protected RadioButton hardRadio;
	private RadioButton napoletaneRadio, piacentineRadio;
	protected RadioButton sicilianeRadio, trevigianeRadio, bergamascheRadio, francesiRadio;
	private RadioButton debugOnRadio, debugOffRadio;
	private RadioButton modeOffRadio, modeOnRadio;
	private CheckBox rebelloCheck, assoCheck;
	private LinearLayout container;
	private TextView labelText, idText;
	private EditText idEdit;

//Unified method for saving settings.
	private void saveSettings() {
	//Reference to shared preferences.
		SharedPreferences.Editor ed = prefs.edit();
	//Save new parameters.
		ed.putBoolean("com.dalritec.fenvitec.SOUND", soundOnRadio.isChecked());
		ed.putBoolean("com.dalritec.fenvitec.VIBRATION", vibrationOnRadio.isChecked());
		ed.putBoolean("com.dalritec.fenvitec.DEBUG", debugOnRadio.isChecked());
		ed.putBoolean("com.dalritec.fenvitec.MODE", modeOnRadio.isChecked());
		// The check boxes store their own checked state directly, with no partner widget.
		ed.putBoolean("com.dalritec.fenvitec.REBELLO", rebelloCheck.isChecked());
		ed.putBoolean("com.dalritec.fenvitec.ASSOPIGLIATUTTO", assoCheck.isChecked());
		// These are separate ifs, not else-if. Each putString overwrites the same key in the
		// editor, so if two radios were checked the later one wins. If none is checked, the key
		// keeps its stored value.
		if (easyRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.S_LEVEL", "com.dalritec.fenvitec.EASY");
		} if (mediumRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.S_LEVEL", "com.dalritec.fenvitec.MEDIUM");
		} if (hardRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.S_LEVEL", "com.dalritec.fenvitec.HARD");
		} if (napoletaneRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
		} if (piacentineRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.piacentine");
		} if (sicilianeRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.siciliane");
		} if (trevigianeRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.trevigiane");
		} if (bergamascheRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.bergamasche");
		} if (francesiRadio.isChecked()) {
			ed.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.francesi");
		}
	//Apply.
		ed.apply();
	}//saveSettings.

//Management on back button.
	@Override
	public void onBackPressed() {
	//On back, a back is a back.
		super.onBackPressed();
	//Save settings.
		saveSettings();
	}//onBackPressed.

//Click listener.
		@Override
		public void onClick(View v) {
			// A back click reuses onBackPressed, which saves the settings, then finish() ends the
			// screen.
			if (v.getId() == backButton.getId()) {
				onBackPressed();
				finish();
			}

			// This test is kept apart from the back test because the two ids differ. Any other
			// view routed here, such as the radios registered in onCreate, matches neither test
			// and is ignored.
			if (v.getId() == emailButton.getId()) {
				// Builds a mailto URI with an empty cc; Uri.encode escapes the spaces and newlines
				// in the subject and body so the URI parses.
				String url = "mailto:support@mail.example?cc=" + "" + "&subject=" + Uri.encode("Fenvitec ver." + RatingPreferences.getAppVersion(this)) + "&body="+Uri.encode("Richiesta info da device " + Build.MODEL + "\n\n\n");

				// ACTION_SENDTO with mailto data lets only apps that handle that scheme respond.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse(url));

				// With no such app installed, startActivity throws; the exception is logged and
				// the screen stays open.
				try {
					startActivity(emailIntent);
				}
				catch(ActivityNotFoundException e) {
					Log.e("com.dalritec.apputils", "Error sending email", e);
				}
			}
		}

//OnCreate activity.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	//Standard on create.
		super.onCreate(savedInstanceState);
	//User interface.
		setContentView(R.layout.activity_preference_screen);
	//Volume control stream music.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	//Get preferences.
		prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
	//Layout.
		container = (LinearLayout) findViewById(R.id.preferencescree_layout_del);
		// Every lookup must succeed here, because onResume and saveSettings use these fields
		// without null checks. A missing id or a different widget type fails either here or there.
		idText = (TextView) findViewById(R.id.fiid_text);
		idEdit = (EditText) findViewById(R.id.fiid_edit);
		labelText = (TextView) findViewById(R.id.delete_launcher_text);
		backButton = (Button) findViewById(R.id.main_menu_buy_button_back);
		emailButton = (Button) findViewById(R.id.email_button);
		soundOnRadio = (RadioButton) findViewById(R.id.sound_on_radiobutton);
		soundOffRadio = (RadioButton) findViewById(R.id.sound_off_radiobutton);
		vibrationOnRadio = (RadioButton) findViewById(R.id.vibration_on_radiobutton);
		vibrationOffRadio = (RadioButton) findViewById(R.id.vibration_off_radiobutton);
		easyRadio = (RadioButton) findViewById(R.id.easy_radiobutton);
		mediumRadio = (RadioButton) findViewById(R.id.medium_radiobutton);
		hardRadio = (RadioButton) findViewById(R.id.hard_radiobutton);
		napoletaneRadio = (RadioButton) findViewById(R.id.napoletane_radiobutton);
		piacentineRadio = (RadioButton) findViewById(R.id.piacentine_radiobutton);
		sicilianeRadio = (RadioButton) findViewById(R.id.siciliane_radiobutton);
		trevigianeRadio = (RadioButton) findViewById(R.id.trevigiane_radiobutton);
		bergamascheRadio = (RadioButton) findViewById(R.id.bergamasche_radiobutton);
		francesiRadio = (RadioButton) findViewById(R.id.francesi_radiobutton);
		debugOnRadio = (RadioButton) findViewById(R.id.debug_on_radiobutton);
		debugOffRadio = (RadioButton) findViewById(R.id.debug_off_radiobutton);
		modeOnRadio = (RadioButton) findViewById(R.id.mode_on_radiobutton);
		modeOffRadio = (RadioButton) findViewById(R.id.mode_off_radiobutton);
		rebelloCheck = (CheckBox) findViewById(R.id.rebello_checkbox);
		assoCheck = (CheckBox) findViewById(R.id.assopigliatutto_checkbox);

	//Associate listeners.
		backButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);

	//Apply fonts.
		DialogHelper.applyTypeface(
				this,
				(LinearLayout) findViewById(R.id.preferencescreen_layout),
				"font/DK Crayon Crumble.ttf");

	//More listeners.
		sicilianeRadio.setOnClickListener(this);
		trevigianeRadio.setOnClickListener(this);
		bergamascheRadio.setOnClickListener(this);
		francesiRadio.setOnClickListener(this);
		hardRadio.setOnClickListener(this);

	//Ids and info.
		idEdit.setText(prefs.getString("com.dalritec.fenvitec.FIID", "no-id"));
		// The version label uses the same RatingPreferences value as the email subject.
		idText.setText(RatingPreferences.getAppVersion(this));
	}//onCreate.

//On pause: the choices outlive a rotation or a switch away before back.
	@Override
	protected void onPause() {
		// On back, saveSettings runs from onBackPressed and again here as the activity pauses;
		// both calls write the same widget state.
		super.onPause();
		saveSettings();
	}//onPause.

//On resume activity.
	@Override
	protected void onResume() {
	//Standard resume.
		super.onResume();
	//Get preferences.
		soundOn = prefs.getBoolean("com.dalritec.fenvitec.SOUND", true);
		vibrationOn = prefs.getBoolean("com.dalritec.fenvitec.VIBRATION", true);
		level = prefs.getString("com.dalritec.fenvitec.S_LEVEL", "com.dalritec.fenvitec.MEDIUM");
		deck = prefs.getString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
		debugOn = prefs.getBoolean("com.dalritec.fenvitec.DEBUG", false);
		modeOn = prefs.getBoolean("com.dalritec.fenvitec.MODE", false);
		rebelloOn = prefs.getBoolean("com.dalritec.fenvitec.REBELLO", false);
		assoOn = prefs.getBoolean("com.dalritec.fenvitec.ASSOPIGLIATUTTO", false);

		// Both radios of a pair are set explicitly, so the pair agrees with the stored boolean
		// whatever grouping the layout gives them.
		soundOffRadio.setChecked(!soundOn);
		soundOnRadio.setChecked(soundOn);
		vibrationOffRadio.setChecked(!vibrationOn);
		vibrationOnRadio.setChecked(vibrationOn);
		debugOffRadio.setChecked(!debugOn);
		debugOnRadio.setChecked(debugOn);
		modeOffRadio.setChecked(!modeOn);
		modeOnRadio.setChecked(modeOn);
		rebelloCheck.setChecked(rebelloOn);
		assoCheck.setChecked(assoOn);

	//Set radio buttons and check checkboxes.
		if (level.equals("com.dalritec.fenvitec.EASY")) {
			easyRadio.setChecked(true);
			mediumRadio.setChecked(false);
			hardRadio.setChecked(false);
		} else if (level.equals("com.dalritec.fenvitec.MEDIUM")) {
			easyRadio.setChecked(false);
			mediumRadio.setChecked(true);
			hardRadio.setChecked(false);
		} else {
			easyRadio.setChecked(false);
			mediumRadio.setChecked(false);
			hardRadio.setChecked(true);
		}

		// There is no final else: an unknown deck token leaves every deck radio as it was, and
		// saveSettings then keeps the stored token unless one of them is checked.
		if (deck.equals("com.dalritec.fenvitec.napoletane")) {
			napoletaneRadio.setChecked(true);
			piacentineRadio.setChecked(false);
			sicilianeRadio.setChecked(false);
			trevigianeRadio.setChecked(false);
			bergamascheRadio.setChecked(false);
			francesiRadio.setChecked(false);
		} else if (deck.equals("com.dalritec.fenvitec.piacentine")) {
			napoletaneRadio.setChecked(false);
			piacentineRadio.setChecked(true);
			sicilianeRadio.setChecked(false);
			trevigianeRadio.setChecked(false);
			bergamascheRadio.setChecked(false);
			francesiRadio.setChecked(false);
		} else if (deck.equals("com.dalritec.fenvitec.siciliane")) {
			napoletaneRadio.setChecked(false);
			piacentineRadio.setChecked(false);
			sicilianeRadio.setChecked(true);
			trevigianeRadio.setChecked(false);
			bergamascheRadio.setChecked(false);
			francesiRadio.setChecked(false);
		} else if (deck.equals("com.dalritec.fenvitec.trevigiane")) {
			napoletaneRadio.setChecked(false);
			piacentineRadio.setChecked(false);
			sicilianeRadio.setChecked(false);
			trevigianeRadio.setChecked(true);
			bergamascheRadio.setChecked(false);
			francesiRadio.setChecked(false);
		} else if (deck.equals("com.dalritec.fenvitec.bergamasche")) {
			napoletaneRadio.setChecked(false);
			piacentineRadio.setChecked(false);
			sicilianeRadio.setChecked(false);
			trevigianeRadio.setChecked(false);
			bergamascheRadio.setChecked(true);
			francesiRadio.setChecked(false);
		} else if (deck.equals("com.dalritec.fenvitec.francesi")) {
			napoletaneRadio.setChecked(false);
			piacentineRadio.setChecked(false);
			sicilianeRadio.setChecked(false);
			trevigianeRadio.setChecked(false);
			bergamascheRadio.setChecked(false);
			francesiRadio.setChecked(true);
		}
	}//onResume.

}

/*
 * Settings screen that shows the stored sound, vibration, difficulty, deck, debug, point-mode and
 * two rule options as radio buttons and checkboxes, and writes them back to the default shared
 * preferences when the user leaves. onCreate binds every widget once and registers the back
 * button. onResume reads each key, with defaults, into the fields and sets the checked states from
 * them. savePreferences reads the widgets rather than the fields, so what gets stored is what the
 * user left on screen. Both the system back key and the on-screen back button reach it through
 * onBackPressed.
 */
package com.dalritec.scopacore.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.rating.DialogHelper;
import com.dalritec.scopacore.R;

public class PreferenceScreen extends Activity implements View.OnClickListener {

	private SharedPreferences preferences;
	private Button back;
	private RadioButton sON;
	private RadioButton sOFF;
	private RadioButton vON;
	private RadioButton vOFF;
	private RadioButton easy;
	private RadioButton medium;
	protected RadioButton hard;
	private RadioButton napoletane;
	private RadioButton piacentine;
        protected RadioButton francesi;
	protected RadioButton siciliane;
	protected RadioButton trevigiane;
	protected RadioButton bergamasche;
	private RadioButton dON;
	private RadioButton dOFF;
	private RadioButton p11;
	private RadioButton p21;
	private CheckBox rebello_checkbox;
	private CheckBox assopigliatutto_checkbox;
	/**
	 * Level, deck and the booleans below hold only the values read in the last onResume;
	 * savePreferences never uses them.
	 */
	private String level;
	private String deck;
	private boolean sound;
	private boolean vibration;
	private boolean debug;
	private boolean mode;
	private boolean rebello;
	private boolean assopigliatutto;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		// While this screen is in front, the hardware volume keys adjust the music stream instead
		// of the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This is the same default preference file that onResume reads and savePreferences writes.
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
                this.back = (Button) findViewById(R.id.back);
		this.sON = (RadioButton) findViewById(R.id.sound_on);
		this.sOFF = (RadioButton) findViewById(R.id.sound_off);
		this.vON = (RadioButton) findViewById(R.id.vibration_on);
		this.vOFF = (RadioButton) findViewById(R.id.vibration_off);
		this.easy = (RadioButton) findViewById(R.id.level_easy);
		this.medium = (RadioButton) findViewById(R.id.level_medium);
		this.hard = (RadioButton) findViewById(R.id.level_hard);
		this.napoletane = (RadioButton) findViewById(R.id.napoletane);
		this.piacentine = (RadioButton) findViewById(R.id.piacentine);
		this.siciliane = (RadioButton) findViewById(R.id.siciliane);
		this.trevigiane = (RadioButton) findViewById(R.id.trevigiane);
		this.bergamasche = (RadioButton) findViewById(R.id.bergamasche);
                this.francesi = (RadioButton) findViewById(R.id.francesi);
		this.dON = (RadioButton) findViewById(R.id.debug_on);
		this.dOFF = (RadioButton) findViewById(R.id.debug_off);
		this.p11 = (RadioButton) findViewById(R.id.pn_11);
		this.p21 = (RadioButton) findViewById(R.id.pn_21);
		this.rebello_checkbox = (CheckBox) this.findViewById(R.id.rebello);
		this.assopigliatutto_checkbox = (CheckBox) this.findViewById(R.id.assopigliatutto);
		// Only the back button is given this listener, so onClick never receives any other view.
		this.back.setOnClickListener(this);
		// This is called last, after every widget has been looked up, and is given the settings
		// container and a font asset path.
		DialogHelper.applyTypeface(this, (LinearLayout) findViewById(R.id.settings), "font/DK Crayon Crumble.ttf");
	}	

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// onResume runs on every return to the foreground, so any widget changes that were not
		// saved are replaced by the stored values.
		super.onResume();
		// Defaults apply when a key was never written: sound and vibration on, debug, 21-point
		// mode and the extra rules off.
		this.sound = this.preferences.getBoolean("com.dalritec.fenvitec.SOUND", true);
		this.vibration = this.preferences.getBoolean("com.dalritec.fenvitec.VIBRATION", true);
		this.level = this.preferences.getString("com.dalritec.fenvitec.LEVEL", "com.dalritec.fenvitec.MEDIUM");
		this.deck = this.preferences.getString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
		this.debug = this.preferences.getBoolean("com.dalritec.fenvitec.DEBUG", false);
		this.mode = this.preferences.getBoolean("com.dalritec.fenvitec.MODE", false);
		this.rebello = this.preferences.getBoolean("com.dalritec.fenvitec.REBELLO", false);
		this.assopigliatutto = this.preferences.getBoolean("com.dalritec.fenvitec.ASSOPIGLIATUTTO", false);

		// Both buttons of each on/off pair are set explicitly, so the pair matches the stored
		// value whatever the layout's initial checks were. For example, sound false checks sOFF
		// and unchecks sON.
		this.sOFF.setChecked(!this.sound);
		this.sON.setChecked(this.sound);
		this.vOFF.setChecked(!this.vibration);
		this.vON.setChecked(this.vibration);
		this.dOFF.setChecked(!this.debug);
		this.dON.setChecked(this.debug);
		// When mode is false, p11 is selected; when it is true, p21 is selected. savePreferences
		// stores p21's state back under the same key.
		this.p11.setChecked(!this.mode);
		this.p21.setChecked(this.mode);
		this.rebello_checkbox.setChecked(this.rebello);	
		this.assopigliatutto_checkbox.setChecked(this.assopigliatutto);	

		// Only EASY and MEDIUM are matched exactly. Any other stored value, including HARD or an
		// unrecognized string, selects hard.
		if (this.level.equals("com.dalritec.fenvitec.EASY")) {
			this.easy.setChecked(true);
			this.medium.setChecked(false);
			this.hard.setChecked(false);
		}
		else if (this.level.equals("com.dalritec.fenvitec.MEDIUM")) {
			this.easy.setChecked(false);
			this.medium.setChecked(true);
			this.hard.setChecked(false);
		}
		else {
			this.easy.setChecked(false);
			this.medium.setChecked(false);
			this.hard.setChecked(true);
		}

		// A deck value that matches none of the six branches leaves all six deck buttons in
		// whatever state they already had.
		if (this.deck.equals("com.dalritec.fenvitec.napoletane")) {
			this.napoletane.setChecked(true);
			this.piacentine.setChecked(false);
			this.siciliane.setChecked(false);
			this.trevigiane.setChecked(false);
			this.bergamasche.setChecked(false);
                        this.francesi.setChecked(false);
		}
		else if (this.deck.equals("com.dalritec.fenvitec.piacentine")) {
			this.napoletane.setChecked(false);
			this.piacentine.setChecked(true);
			this.siciliane.setChecked(false);
			this.trevigiane.setChecked(false);
			this.bergamasche.setChecked(false);
                        this.francesi.setChecked(false);
		}
		else if (this.deck.equals("com.dalritec.fenvitec.siciliane")) {
			this.napoletane.setChecked(false);
			this.piacentine.setChecked(false);
			this.siciliane.setChecked(true);
			this.trevigiane.setChecked(false);
			this.bergamasche.setChecked(false);
                        this.francesi.setChecked(false);			
                }
		else if (this.deck.equals("com.dalritec.fenvitec.trevigiane")) {
			this.napoletane.setChecked(false);
			this.piacentine.setChecked(false);
			this.siciliane.setChecked(false);
			this.trevigiane.setChecked(true);
			this.bergamasche.setChecked(false);
                        this.francesi.setChecked(false);			
                }
		else if (this.deck.equals("com.dalritec.fenvitec.bergamasche")) {
			this.napoletane.setChecked(false);
			this.piacentine.setChecked(false);
			this.siciliane.setChecked(false);
			this.trevigiane.setChecked(false);
			this.bergamasche.setChecked(true);
                        this.francesi.setChecked(false);
                }
                else if (this.deck.equals("com.dalritec.fenvitec.francesi")) {
			this.napoletane.setChecked(false);
			this.piacentine.setChecked(false);
			this.siciliane.setChecked(false);
			this.trevigiane.setChecked(false);
			this.bergamasche.setChecked(false);
                        this.francesi.setChecked(true);
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass handles the back action first, and then the widgets are read in the same
		// call, so the save happens before the activity is torn down.
		super.onBackPressed();
                this.savePreferences();
	}

	/**
	 * Each boolean is taken from the "on" button of its pair (sON, vON, dON, p21) or from a
	 * checkbox. Level and deck are written by independent ifs. If none of the buttons in a group
	 * is checked, that key is left untouched. If several are checked, the last matching put wins
	 * (for example, hard overrides easy).
	 */
	private void savePreferences() {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("com.dalritec.fenvitec.SOUND", this.sON.isChecked());
		editor.putBoolean("com.dalritec.fenvitec.VIBRATION", this.vON.isChecked());
		editor.putBoolean("com.dalritec.fenvitec.DEBUG", this.dON.isChecked());
		editor.putBoolean("com.dalritec.fenvitec.MODE", this.p21.isChecked());
		editor.putBoolean("com.dalritec.fenvitec.REBELLO", this.rebello_checkbox.isChecked());
		editor.putBoolean("com.dalritec.fenvitec.ASSOPIGLIATUTTO", this.assopigliatutto_checkbox.isChecked());
		if (this.easy.isChecked()) {
			editor.putString("com.dalritec.fenvitec.LEVEL", "com.dalritec.fenvitec.EASY");
		}
		if (this.medium.isChecked()) {
			editor.putString("com.dalritec.fenvitec.LEVEL", "com.dalritec.fenvitec.MEDIUM");
		}
		if (this.hard.isChecked()) {
			editor.putString("com.dalritec.fenvitec.LEVEL", "com.dalritec.fenvitec.HARD");
		}
		if (this.napoletane.isChecked()) {
			editor.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
		}
		if (this.piacentine.isChecked()) {
			editor.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.piacentine");
		}
		if (this.siciliane.isChecked()) {
			editor.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.siciliane");
		}
		if (this.trevigiane.isChecked()) {
			editor.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.trevigiane");
		}
		if (this.bergamasche.isChecked()) {
			editor.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.bergamasche");
		}
                if (this.francesi.isChecked()) {
                        editor.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.francesi");
		}
		// commit writes synchronously before returning, so the values are stored by the time the
		// screen closes.
		editor.commit();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The button goes through onBackPressed so the preferences are saved exactly as on the
		// hardware back key, then it closes the screen.
		if (v.getId() == this.back.getId()) {
			this.onBackPressed();
			this.finish();
		}

	}
}

/*
 * Shows and stores the game settings: sound, vibration, score display, debug mode, bot difficulty
 * and card deck, each as radio buttons backed by keys in one SharedPreferences file. onCreate
 * binds the views and opens that file. onResume reads the stored values, with defaults, and checks
 * the matching buttons. savePreferences writes the buttons' current state back. It runs from both
 * onPause and onBackPressed, so leaving by either path keeps the choices. A separate button opens
 * a mail app with a prefilled subject and body.
 */
package com.dalritec.scopafree.ui.activity.briscola;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalritec.scopafree.R;

import app.rating.DialogHelper;
import app.rating.RatingPreferences;

public class PreferenceScreen extends Activity implements View.OnClickListener {

	private LinearLayout linear;
	private SharedPreferences prefs;
	
	/**
	 * Copies of stored values, filled only in onResume to set the buttons; saving reads the
	 * buttons, not these fields.
	 */
	private boolean sound_enabled;
	private boolean vibration_enabled;
	private boolean mustShow_point;
	private String mazzo = null;
	private boolean is_debug;
	private String b_level  = null;
	
	private EditText idField;
	private TextView textView1;
	private RadioButton rbSoundOn;
	private RadioButton rbSoundOff;
	private RadioButton rbVibraOn;
	private RadioButton rbVibraOff;
	private RadioButton rbEasyBot;
	private RadioButton rbMediumBot;
	protected RadioButton rbHardBot;
	private RadioButton rbShowPointOn;
	private RadioButton rbShowPointOff;
	private RadioButton napoletaneRadioButton;
	private RadioButton piacentineRadioButton;
	protected RadioButton sicilianeRadioButton;
	protected RadioButton trevigianeRadioButton;
	protected RadioButton bergamascheRadioButton;
	protected RadioButton francesiRadioButton;
	private RadioButton debugOnBut;
	private RadioButton debugOffBut;
	
	private Button emailButton;
	private Button backButton;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		savePreferences();
	}
	
	@Override
	public void onClick(View v) {
		// The deck and hard-bot radio buttons also send clicks here, but their ids match neither
		// branch, so those clicks do nothing in this method.
		if (v.getId() == backButton.getId()) {
			this.onBackPressed();
			this.finish();
		}
		if (v.getId() == emailButton.getId()) {
			String emailaddress= "info@fenvitec-app.example";  
			// The cc parameter is left empty, and the subject carries the app version from
			// RatingPreferences. Uri.encode escapes the spaces, so a space becomes %20 in the
			// mailto URI.
			String urlHeader = "mailto:" + emailaddress + "?" + "cc=" + "" + "&subject=" + Uri.encode("Fenvitec ver." + RatingPreferences.getAppVersion(this));

				// The body holds the device model followed by three newlines, each encoded as %0A.
				urlHeader += "&body=" + Uri.encode("Richiesta info da device " + android.os.Build.MODEL + "\n" + "\n" + "\n");
				
			// ACTION_SENDTO with a mailto URI is answered only by apps that handle that scheme. If
			// none is installed, startActivity throws, the error is logged, and the screen stays
			// open.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse(urlHeader));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e("com.dalritec.apputils", "Error sending email", e);
			}
		}
	}

	private void savePreferences() {
		SharedPreferences.Editor edit = prefs.edit();
		
		edit.putBoolean("com.dalritec.fenvitec.SOUND", rbSoundOn.isChecked());
		edit.putBoolean("com.dalritec.fenvitec.VIBRATION", rbVibraOn.isChecked());
		edit.putBoolean("com.dalritec.fenvitec.DEBUG", debugOnBut.isChecked());
		edit.putBoolean("com.dalritec.fenvitec.SHOWPOINT", rbShowPointOn.isChecked());
		// Each check is independent, so if several buttons were checked, the last one tested wins.
		// If none is checked, the key is not written and the earlier stored value stays. For
		// example, with only the medium button checked, B_LEVEL becomes the MEDIUM string.
		if (rbEasyBot.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.B_LEVEL", "com.dalritec.fenvitec.EASY");
		} if (rbMediumBot.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.B_LEVEL", "com.dalritec.fenvitec.MEDIUM");
		} if (rbHardBot.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.B_LEVEL", "com.dalritec.fenvitec.HARD");
		}
		
		// The deck follows the same rule as the level above: the last checked button in this order
		// wins, and with none checked the stored deck is unchanged.
		if (napoletaneRadioButton.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
		}
		if (piacentineRadioButton.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.piacentine");
		} 
		if (sicilianeRadioButton.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.siciliane");
		}
		if (trevigianeRadioButton.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.trevigiane");
		}
		if (bergamascheRadioButton.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.bergamasche");
		}
		if (francesiRadioButton.isChecked() == true) {
			edit.putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.francesi");
		}
		
		// commit writes to storage before it returns, so the values are saved by the time onPause
		// or onBackPressed finishes.
		edit.commit();
		
	}
	
   
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenvitec_setting);
		// The hardware volume keys on this screen adjust the media stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This file name is the one Android's default shared preferences use for this package.
		prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		
		linear = (LinearLayout) findViewById(R.id.LinearLayout);
		
		idField = (EditText) findViewById(R.id.editText1);
		textView1 = (TextView) findViewById(R.id.textView1);
		
		emailButton = (Button) findViewById(R.id.emailButton);
		backButton = (Button) findViewById(R.id.backButton);
		
		rbSoundOn = (RadioButton) findViewById((R.id.rbSoundOn));
		rbSoundOff = (RadioButton) findViewById((R.id.rbSoundOff));
		rbVibraOn = (RadioButton) findViewById((R.id.rbVibraOn));
		rbVibraOff = (RadioButton) findViewById((R.id.rbVibraOff));
		rbShowPointOff = (RadioButton) findViewById((R.id.rbShowPointOff));
		rbShowPointOn = (RadioButton) findViewById((R.id.rbShowPointOn));
		rbEasyBot = (RadioButton) findViewById(R.id.rbEasy_bot_Radio);
		rbMediumBot = (RadioButton) findViewById(R.id.rbMedium_bot_Radio);
		rbHardBot = (RadioButton) findViewById(R.id.rbHard_bot_Radio);
		
		napoletaneRadioButton = (RadioButton) findViewById(R.id.rbMazzoNapoletane);
		piacentineRadioButton = (RadioButton) findViewById(R.id.rbMazzoPiacentine);
		sicilianeRadioButton = (RadioButton) findViewById(R.id.rbMazzoSiciliane);
		trevigianeRadioButton = (RadioButton) findViewById(R.id.rbMazzoTrevigiane);
		bergamascheRadioButton = (RadioButton) findViewById(R.id.rbMazzoBergamasche);
		francesiRadioButton = (RadioButton) findViewById(R.id.rbMazzoFrancesi);
		
		debugOnBut = (RadioButton) findViewById(R.id.debugOn);
		debugOffBut = (RadioButton) findViewById(R.id.debugOff);
		
		// Only the back button, the email button and some radio buttons get this listener. The
		// other buttons are read only when saving.
		backButton.setOnClickListener(this);
		
		LinearLayout bottom_linear = (LinearLayout) findViewById(R.id.testo_linear);
		// The font path is passed to DialogHelper together with the bottom layout found just
		// above.
		DialogHelper.applyTypeface(this, bottom_linear, "font/DK Crayon Crumble.ttf");

		sicilianeRadioButton.setOnClickListener(this);
		trevigianeRadioButton.setOnClickListener(this);
		bergamascheRadioButton.setOnClickListener(this);
		francesiRadioButton.setOnClickListener(this);
		
		rbHardBot.setOnClickListener(this);
		
		emailButton.setOnClickListener(this);
	
		// Shows the stored id, or "no-id" if none was ever saved. The field is not written back by
		// savePreferences.
		idField.setText(prefs.getString("com.dalritec.fenvitec.FIID", "no-id"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here too, so the choices outlive a rotation or a switch away before back.
		savePreferences();
	}

	@Override 
	protected void onResume() {
		super.onResume();
		
		// Defaults apply when a key is missing: sound, vibration and score display on, debug off,
		// medium level and the napoletane deck.
		sound_enabled = prefs.getBoolean("com.dalritec.fenvitec.SOUND", true);    
    	vibration_enabled = prefs.getBoolean("com.dalritec.fenvitec.VIBRATION", true); 
    	b_level = prefs.getString("com.dalritec.fenvitec.B_LEVEL", "com.dalritec.fenvitec.MEDIUM");
    	mazzo = prefs.getString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
    	is_debug = prefs.getBoolean("com.dalritec.fenvitec.DEBUG", false);
    	mustShow_point = prefs.getBoolean("com.dalritec.fenvitec.SHOWPOINT", true);
    	
        // Both buttons of each pair are set explicitly, so exactly one of the two ends up checked
        // whatever the layout starts with.
        rbSoundOff.setChecked(!sound_enabled);
        rbSoundOn.setChecked(sound_enabled);
        rbVibraOff.setChecked(!vibration_enabled);
        rbVibraOn.setChecked(vibration_enabled);
        
        debugOffBut.setChecked(!is_debug);
        debugOnBut.setChecked(is_debug);
        
        rbShowPointOff.setChecked(!mustShow_point);
        rbShowPointOn.setChecked(mustShow_point);
    	
        // Any unknown level falls back to hard
        if (b_level.equals("com.dalritec.fenvitec.EASY")) {
        	// A stored EASY string checks only the easy button. The other two are cleared here
        	// rather than left to the layout.
        	rbEasyBot.setChecked(true);
        	rbMediumBot.setChecked(false);
        	rbHardBot.setChecked(false);
        } else if (b_level.equals("com.dalritec.fenvitec.MEDIUM")) {
        	rbEasyBot.setChecked(false);
        	rbMediumBot.setChecked(true);
        	rbHardBot.setChecked(false);
        } else {
        	rbEasyBot.setChecked(false);
        	rbMediumBot.setChecked(false);
        	rbHardBot.setChecked(true);
        }
        
        // A deck string matching none of the six branches changes no button, so the layout's
        // initial state stays. The next save then writes whichever deck button that leaves
        // checked.
        if (mazzo.equals("com.dalritec.fenvitec.napoletane") ) {
        	napoletaneRadioButton.setChecked(true);
        	piacentineRadioButton.setChecked(false);
        	sicilianeRadioButton.setChecked(false);
        	trevigianeRadioButton.setChecked(false);
        	bergamascheRadioButton.setChecked(false);
        	francesiRadioButton.setChecked(false);
        } else if (mazzo.equals("com.dalritec.fenvitec.piacentine") ) {
        	napoletaneRadioButton.setChecked(false);
        	piacentineRadioButton.setChecked(true);
        	sicilianeRadioButton.setChecked(false);
        	trevigianeRadioButton.setChecked(false);
        	bergamascheRadioButton.setChecked(false);
        	francesiRadioButton.setChecked(false);
        } else if (mazzo.equals("com.dalritec.fenvitec.siciliane") ) {
        	napoletaneRadioButton.setChecked(false);
        	piacentineRadioButton.setChecked(false);
        	sicilianeRadioButton.setChecked(true);
        	trevigianeRadioButton.setChecked(false);
        	bergamascheRadioButton.setChecked(false);
        	francesiRadioButton.setChecked(false);
        } else if (mazzo.equals("com.dalritec.fenvitec.trevigiane") ) {
        	napoletaneRadioButton.setChecked(false);
        	piacentineRadioButton.setChecked(false);
        	sicilianeRadioButton.setChecked(false);
        	trevigianeRadioButton.setChecked(true);
        	bergamascheRadioButton.setChecked(false);
        	francesiRadioButton.setChecked(false);
        } else if (mazzo.equals("com.dalritec.fenvitec.bergamasche") ) {
        	napoletaneRadioButton.setChecked(false);
        	piacentineRadioButton.setChecked(false);
        	sicilianeRadioButton.setChecked(false);
        	trevigianeRadioButton.setChecked(false);
        	bergamascheRadioButton.setChecked(true);
        	francesiRadioButton.setChecked(false);
        } else if (mazzo.equals("com.dalritec.fenvitec.francesi") ) {
        	napoletaneRadioButton.setChecked(false);
        	piacentineRadioButton.setChecked(false);
        	sicilianeRadioButton.setChecked(false);
        	trevigianeRadioButton.setChecked(false);
        	bergamascheRadioButton.setChecked(false);
        	francesiRadioButton.setChecked(true);
        }
	}

}

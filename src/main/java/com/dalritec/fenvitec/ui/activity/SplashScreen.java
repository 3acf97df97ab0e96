/*
 * Splash activity that sets the splash drawable as its background and passes MainScreen to
 * setActivity of the base splash class.
 */
package com.dalritec.fenvitec.ui.activity;

import android.os.Bundle;

import com.dalritec.apputils.activity.SplashScreenActivity;
import com.dalritec.fenvitec.R;

public class SplashScreen extends SplashScreenActivity {
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setActivity(MainScreen.class);
		splashLayout.setBackgroundResource(R.drawable.splash);
	}
}

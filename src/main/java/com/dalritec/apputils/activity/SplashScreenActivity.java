package com.dalritec.apputils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalritec.fenvitec.R;

/**
 * Shows the splash layout for a fixed time, then opens the activity set by the subclass and
 * closes itself.
 */
public class SplashScreenActivity extends Activity {

	private static final long SPLASH_TIME = 2000;

	protected View splashLayout;

	private Class<?> activity;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// If the subclass never set an activity, the splash only closes.
			if (activity != null) {
				startActivity(new Intent(SplashScreenActivity.this, activity));
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		splashLayout = findViewById(R.id.splash_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume, and onPause removes it, so returning to the splash restarts the
		// full two-second wait.
		handler.postDelayed(next, SPLASH_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the splash early (back, home) must not open the next screen later.
		handler.removeCallbacks(next);
	}

	/**
	 * Must be set before the delay ends, because the Runnable reads the field only when it fires.
	 */
	protected void setActivity(Class<?> activity) {
		this.activity = activity;
	}
}

/*
 * Runs the core fast game with this app's card layout and adds advertising around it.
 * onSetContentView builds the content view: it stacks a top banner over the game surface and
 * starts loading an interstitial. 4.5 seconds after the end animation, an engine timer shows that
 * interstitial if it has loaded and tears the banner down. The pause, resume and destroy overrides
 * forward the activity lifecycle to the banner, so all three rely on onSetContentView having
 * created it.
 */
package com.dalritec.fenvitec.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.dalritec.fenvitec.GameProps;
import com.dalritec.fenvitec.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.opengl.view.RenderSurfaceView;

public class FastGameScreen extends com.dalritec.scopacore.ui.activity.FastGameScreen {
	private FrameLayout frameLayout;
	private InterstitialAd interstitialAd;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Card slots as x, y pairs: opponent hand at y -50, table in two rows of four at y 250 and
		// 500 with x stepping 160 from 0 to 480, player hand at y 750, both hands at x 80, 240 and
		// 400.
		p2c1 = new int[] { 80, -50 };
		p2c2 = new int[] { 240, -50 };
		p2c3 = new int[] { 400, -50 };
		tc1 = new int[] { 0, 250 };
		tc2 = new int[] { 160, 250 };
		tc3 = new int[] { 320, 250 };
		tc4 = new int[] { 480, 250 };
		tc5 = new int[] { 0, 500 };
		tc6 = new int[] { 160, 500 };
		tc7 = new int[] { 320, 500 };
		tc8 = new int[] { 480, 500 };
		// tc gathers the eight table slots row by row, first row left to right, then the second.
		tc = new int[][] { tc1, tc2, tc3, tc4, tc5, tc6, tc7, tc8 };
		p1c1 = new int[] { 80, 750 };
		p1c2 = new int[] { 240, 750 };
		p1c3 = new int[] { 400, 750 };
	}
	
	@Override
	protected void endAnimation() {
		super.endAnimation();
		TimerHandler handler21 = new TimerHandler(4.5f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// The timer fires on the engine's update thread, so the ad and view calls
						// are posted to the UI thread, where Android views must be touched.
						FastGameScreen.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An interstitial that is still loading at this point is skipped
								// rather than waited for.
								if(interstitialAd.isLoaded()){
									interstitialAd.show();
								}
								frameLayout.removeView(adView);
								adView.destroy();
							}
						});
					}
				});
		scene.registerUpdateHandler(handler21);
	}
	
	@Override
	protected void onSetContentView(){
        // Extras bundle carrying the AdMob npa flag, attached to both ad requests only when the
        // stored consent choice asked for non-personalized ads; with the preference unset it reads
        // false and plain requests go out.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		frameLayout = new FrameLayout(this);
		// Creation of lauout parameter to put the layers
		LayoutParams frameLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Creation of adView
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(this.getString(R.string.adUnitIdSmartphone));
        LayoutParams adViewLauoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        // Transparent background so the game surface shows around the banner.
        adView.setBackgroundColor(0x00000000);
        // Load the ad.
        if(preferences.getBoolean(GameProps.PREF_GDRP_NPA, false)){
            adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        } else {
            adView.loadAd(new AdRequest.Builder().build());
        }
		
		// Creation of GLView
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		LayoutParams GLViewLauoutParams = new LayoutParams(com.dalritec.scopacore.ui.activity.FastGameScreen.createSurfaceViewLayoutParams());
		
		// Put GLView and adView on the frameLayout
		frameLayout.addView(mRenderSurfaceView, GLViewLauoutParams);
		// Added after the surface, so the banner draws on top of it, anchored top-centre.
		frameLayout.addView(adView, adViewLauoutParams);
		setContentView(frameLayout, frameLayoutParams);
		// Creation of interstitialAd
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adUnitIdInterstitial));
        if(preferences.getBoolean(GameProps.PREF_GDRP_NPA, false)){
            interstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
	}

	@Override
    protected void onPause() {
		adView.pause();
		super.onPause();
	}
	
	@Override
	protected synchronized void onResume() {
		super.onResume();
		adView.resume();
	}
	
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}

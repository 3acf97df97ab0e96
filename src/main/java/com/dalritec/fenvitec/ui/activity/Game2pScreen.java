/*
 * Runs the core local two-player game with this app's card layout and frames it with ads.
 * onSetContentView puts the game surface in a FrameLayout with a top-centre banner over it and
 * starts loading an interstitial. After the end animation, a 4.5-second engine timer shows that
 * interstitial when it is ready and removes and destroys the banner. The lifecycle overrides pass
 * pause, resume and destroy on to the banner, so onSetContentView must have run before any of
 * them.
 */
package com.dalritec.fenvitec.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.dalritec.fenvitec.GameProps;
import com.dalritec.fenvitec.R;
import com.dalritec.scopacore.ui.activity.Game2PScreen;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.opengl.view.RenderSurfaceView;

public class Game2pScreen extends Game2PScreen {
	// Geting var to create ad and show interstitial ad
	private FrameLayout frameLayout;
	private InterstitialAd interstitialAd;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same slot layout as the fast game: opponent cards at y -50, table slots in rows at y 250
		// and 500 spaced 160 apart from x 0, own cards at y 750, hands at x 80, 240 and 400.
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
						// Moves from the engine's update thread to the UI thread before touching
						// the ad views.
						Game2pScreen.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// If the interstitial has not finished loading, it is simply not
								// shown.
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
	// Overridde of onSetContentView to modify the viewgroup of
	// the content to put the ad
	protected void onSetContentView(){
        // The npa extra is attached only when PREF_GDRP_NPA is true; if that preference was never
        // written, the default false sends an ordinary request.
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
        // Transparent so only the ad content covers the game surface.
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
		LayoutParams GLViewLauoutParams = new LayoutParams(Game2PScreen.createSurfaceViewLayoutParams());
		frameLayout.addView(mRenderSurfaceView, GLViewLauoutParams);
		// Later child of the FrameLayout, so the banner lies over the surface at the top centre.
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
		adView.resume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}

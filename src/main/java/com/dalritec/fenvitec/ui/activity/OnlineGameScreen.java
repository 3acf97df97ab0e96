/*
 * Online game activity with the same card slot layout and ad handling as the offline screen. A
 * banner is overlaid at the top of the AndEngine surface, and an interstitial is loaded when the
 * layout is built. 4.5 seconds after the closing animation the interstitial is shown, and the
 * banner is removed and destroyed. Unlike the offline screen it adds no next button, and its
 * lifecycle overrides skip the banner when it is null.
 */
package com.dalritec.fenvitec.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dalritec.fenvitec.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.opengl.view.RenderSurfaceView;

public class OnlineGameScreen extends com.dalritec.scopacore.ui.activity.OnlineGameScreen {
	private AdView adView;
	private InterstitialAd interstitialAd;
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// These positions overwrite the superclass's after its onCreate: the opponent row at y
		// -50, table rows at 250 and 500 with x stepping by CARD_W, and the player row at 750.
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
		tc = new int[][] { tc1, tc2, tc3, tc4, tc5, tc6, tc7, tc8 };
		p1c1 = new int[] { 80, 750 };
		p1c2 = new int[] { 240, 750 };
		p1c3 = new int[] { 400, 750 };
	}

	@Override
	protected void endAnimation() {
		super.endAnimation();

		// Fires once after 4.5 seconds. The UI-thread runnable shows the interstitial only if it
		// is loaded, then detaches and destroys the banner.
		final TimerHandler myTimer = new TimerHandler( 4.5f,new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (OnlineGameScreen.this.interstitialAd.isLoaded()) {
							OnlineGameScreen.this.interstitialAd.show();
						}
						// Remove the ad from the layout.
						OnlineGameScreen.this.frameLayout
								.removeView(OnlineGameScreen.this.adView);

						// Destroy the AdView.
						OnlineGameScreen.this.adView.destroy();
					}
				});

			}
		});
		scene.registerUpdateHandler(myTimer);
	}

	@Override
	protected void onSetContentView() {
		final Bundle extras = new Bundle();
        // Non-personalized ad extra, applied to both requests only when the GDPR_NPA preference is
        // true (it defaults to false).
        extras.putString("npa", "1");
        
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Create the layout
		this.frameLayout = new FrameLayout(this);

		// Define the layout parameters for the frame layout
		final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// Create the AdView
		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.SMART_BANNER);
		this.adView.setAdUnitId(getString(R.string.adUnitIdSmartphone));

		this.adView.refreshDrawableState();
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER);

		// Make background transparent
		this.adView.setBackgroundColor(Color.TRANSPARENT);

		// Start loading the ad in the background.
		if (preferences.getBoolean("com.dalritec.fenvitec.GDPR_NPA", false)) {
			this.adView.loadAd(new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build());
		} else {
			this.adView.loadAd(new AdRequest.Builder().build());
		}

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				createSurfaceViewLayoutParams());

		// The surface is added first and the banner second, so the banner overlays the game,
		// top-centred.
		this.frameLayout.addView(this.mRenderSurfaceView,
				surfaceViewLayoutParams);
		this.frameLayout.addView(this.adView, adViewLayoutParams);

		setContentView(this.frameLayout, frameLayoutParams);

		// Create an ad.
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(getString(R.string.adUnitIdInterstitial));
		
		// Begin loading your interstitial.
		if (preferences.getBoolean("com.dalritec.fenvitec.GDPR_NPA", false)) {
			this.interstitialAd.loadAd(new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build());
		} else {
			this.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	protected void onPause() {
		// The null checks skip the banner in any lifecycle call where onSetContentView has not
		// assigned it.
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	protected synchronized void onResume() {

		super.onResume();

		if (this.adView != null) {
			this.adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			// Destroy the AdView.
			this.adView.destroy();
		}
		super.onDestroy();
	}
}

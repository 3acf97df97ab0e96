/*
 * Offline game activity that sets the card slot positions for both hands and the table, adds a
 * next button that restarts the activity with the current scores, and overlays an AdMob banner on
 * the AndEngine render surface. onSetContentView builds the layout and starts loading both the
 * banner and an interstitial. endAnimation depends on those fields: 4.5 seconds after the closing
 * animation it shows the interstitial and tears down the banner. The lifecycle overrides pause,
 * resume and destroy the banner along with the activity.
 */
package com.dalritec.fenvitec.ui.activity;

import android.content.Intent;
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
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;

public class NormalGameScreen extends com.dalritec.scopacore.ui.activity.NormalGameScreen {
	private AdView adView;
	private InterstitialAd interstitialAd;
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// These slot coordinates replace the superclass values after its onCreate. The opponent's
		// three cards sit at y -50, the eight table slots in two rows at y 250 and 500, and the
		// player's cards at y 750. Table x positions step by CARD_W (160), so 4 × 160 = 640, which
		// equals CAMERA_WIDTH.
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
		// tc lists the eight table slots in order: the y 250 row from left to right, then the y
		// 500 row.
		tc = new int[][] { tc1, tc2, tc3, tc4, tc5, tc6, tc7, tc8 };
		p1c1 = new int[] { 80, 750 };
		p1c2 = new int[] { 240, 750 };
		p1c3 = new int[] { 400, 750 };
	}

	@Override
	protected void loadResources() {
		super.loadResources();

		// next button
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath("gfx/");
		// A 100×100 atlas holds only next.png, placed at its origin, and it is loaded before the
		// region is cut from it.
		BitmapTextureAtlas mButtonsTextureAtlas = new BitmapTextureAtlas(
				NormalGameScreen.this.getTextureManager(), 100, 100);
		mButtonsTextureAtlas.load();

		final TextureRegion mNextRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mButtonsTextureAtlas,
						NormalGameScreen.this.getAssets(),
						"next.png", 0, 0);

		// Next button at (510, 880). On touch down it finishes this activity and starts a new
		// NormalGameScreen with the scores in the extras p1pp and p2pp, posted to the UI thread.
		// Returning false leaves the touch event unconsumed.
		next = new Sprite(510f,
				880f, mNextRegion,
				NormalGameScreen.this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NormalGameScreen.this.finish();
							Intent i = new Intent(
									NormalGameScreen.this,NormalGameScreen.class);
							i.putExtra("p1pp", puntiP1);
							i.putExtra("p2pp", puntiP2);
							startActivity(i);
						}
					});
				}
				return false;
			}
		};
		// The high z-index draws the button above other entities once its parent sorts its
		// children.
		next.setZIndex(1000);

	}

	@Override
	protected void endAnimation() {
		super.endAnimation();

		// One-shot 4.5 second timer on the scene. When it expires, the UI-thread runnable shows
		// the interstitial only if it has finished loading and otherwise skips it; either way it
		// then removes and destroys the banner. It reads interstitialAd, frameLayout and adView,
		// which are set in onSetContentView.
		final TimerHandler myTimer = new TimerHandler( 4.5f,new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (NormalGameScreen.this.interstitialAd.isLoaded()) {
							NormalGameScreen.this.interstitialAd.show();
						}
						// Remove the ad from the layout.
						NormalGameScreen.this.frameLayout
								.removeView(NormalGameScreen.this.adView);

						// Destroy the AdView.
						NormalGameScreen.this.adView.destroy();
					}
				});
			}
		});
		scene.registerUpdateHandler(myTimer);
	}

	@Override
	protected void onSetContentView() {
		// The npa extra set to 1 asks AdMob for non-personalized ads. It is attached to both ad
		// requests only when the GDPR_NPA preference is true, and a missing preference counts as
		// false.
		final Bundle extras = new Bundle();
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

		// The render surface is added first and the banner second, so the banner draws over the
		// game at the top centre.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				createSurfaceViewLayoutParams());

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
	public void onPause() {
		// The banner is paused before the superclass pauses and resumed after it resumes.
		this.adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.adView.resume();
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		this.adView.destroy();

		super.onDestroy();
	}
}

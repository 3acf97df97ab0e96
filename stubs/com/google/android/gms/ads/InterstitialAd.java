// Stand-in for AdMob's interstitial ad: loadAd records the request but nothing loads, so it is never shown.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.loaded(request);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** Newer API: records the request; nothing loads, so the callback is never told of an ad. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdRequest.loaded(request);
    }

    public void show(Activity activity) {
    }
}

// Stand-in for AdMob's interstitial ad: loadAd records the request but nothing loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.loaded(request);
    }

    public boolean isLoaded() {
        // Always false, unlike AdMob's once loaded.
        return false;
    }

    public void show() {
    }
}

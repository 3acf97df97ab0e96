// Stand-in for AdMob's interstitial load callback: told when an interstitial has loaded, which never happens here.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.InterstitialAd;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}

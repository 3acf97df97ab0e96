// Stand-in for AdMob's interstitial load callback: told when an interstitial has loaded (never, here).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}

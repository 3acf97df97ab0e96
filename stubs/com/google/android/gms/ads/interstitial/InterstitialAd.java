// Stand-in for AdMob's interstitial ad (load/show API): load records the request, but no ad ever loads, so none is shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Never calls back, unlike AdMob's load.
        new com.google.android.gms.ads.InterstitialAd(context).loadAd(request);
    }

    public abstract void show(Activity activity);
}

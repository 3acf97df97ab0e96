// Stand-in for AdMob's banner view: an empty FrameLayout; loadAd only records the request, no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.loaded(request);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}

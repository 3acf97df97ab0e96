// Stand-in for AdMob's ad request: keeps its network extras so a test can read them; nothing is ever fetched.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private static AdRequest lastLoaded;
    private final Map<Class<?>, Bundle> extras;

    private AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return extras.get(adapter);
    }

    /** Test access: the request last given to an AdView or InterstitialAd loadAd. */
    public static AdRequest lastLoaded() {
        return lastLoaded;
    }

    static void loaded(AdRequest request) {
        lastLoaded = request;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(extras));
        }
    }
}

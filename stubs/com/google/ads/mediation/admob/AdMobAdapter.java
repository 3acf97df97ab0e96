// Stand-in for AdMob's mediation adapter: only its class literal is used, as the key of the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}

// Stand-in for AdMob's banner size: only the SMART_BANNER constant is used.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

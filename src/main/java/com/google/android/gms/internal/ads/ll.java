/*
 * Holds a b1.a_2, a String and an int, all final and set only by the constructor.
 */
package com.google.android.gms.internal.ads;

public final class ll {

    private final b1.a_2 a;
    private final String b;
    private final int c;

    public ll(b1.a_2 info, String str, int i) {
        this.a = info;
        this.b = str;
        this.c = i;
    }
}

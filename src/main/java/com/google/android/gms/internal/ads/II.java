/*
 * Calls g0, with the Aq stored at construction, on the Fk passed to b.
 */
package com.google.android.gms.internal.ads;

public final class II implements pH {

    public final Aq a;

    @Override
    public final void b(Object obj) {
        ((Fk) obj).g0(this.a);
    }

    public II(Aq aq) {
        this.a = aq;
    }
}

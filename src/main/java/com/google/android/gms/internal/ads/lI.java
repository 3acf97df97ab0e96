/*
 * Forwards a() and b() through qH's o1, passing a callback that casts each listener to iI and
 * calls the matching method.
 */
package com.google.android.gms.internal.ads;

import java.util.Set;

public final class lI extends qH {
    public lI(Set set) {
        super(set);
    }

    public final void a() {
        o1(listener -> ((iI) listener).a());
    }

    public final void b() {
        o1(listener -> ((iI) listener).b());
    }
}

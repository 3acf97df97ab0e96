/*
 * a() appends the milliseconds since the owner's start time to the owner's list and logs entry 0.
 * It then posts manager.i, with the owner's params, listener, list and start time, on g1.N0_2.l,
 * delayed by the Integer read for Lg.c.
 */
package com.google.android.gms.internal.ads;

import android.os.Handler;

import java.util.ArrayList;

public final class Il implements Nv {

    public final Ul a;

    @Override
    public final void a() {
        long now = c1.u_2.b().a();
        Ul owner = this.a;
        long startTime = owner.c;
        ArrayList latencies = owner.b;
        // For a start of 1000 and a now of 1250 this adds 250.
        latencies.add(Long.valueOf(now - startTime));
        g1.w0_2.k("LoadNewJavascriptEngine(onEngLoaded) latency is " + latencies.get(0) + " ms.");
        Handler handler = g1.N0_2.l;
        lm manager = owner.a;
        km params = owner.d;
        Fl listener = owner.e;
        Runnable runnable = () -> manager.i(params, listener, latencies, startTime);
        Cg delaySetting = Lg.c;
        handler.postDelayed(runnable, ((Integer) d1.y_2.c().a(delaySetting)).intValue());
    }

    public Il(Ul owner) {
        this.a = owner;
    }
}

/*
 * Builds a new n00 on each call to b(), asking each of its nine providers for one value and
 * casting it to the type the n00 constructor takes. The constructor only stores the providers, so
 * nothing is resolved until b() runs.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class o00 implements mC0 {

    private final DC0 a;
    private final DC0 b;
    private final DC0 c;
    private final DC0 d;
    private final DC0 e;
    private final DC0 f;
    private final DC0 g;
    private final DC0 h;
    private final DC0 i;

    @Override
    public final Object b() {
        Context context = (Context) this.a.b();
        d1.S1_2 configuration = (d1.S1_2) this.b.b();
        String name = (String) this.c.b();
        w80 loader = (w80) this.d.b();
        f00 monitor = (f00) this.e.b();
        X80 reporter = (X80) this.f.b();
        // Unlike the others, the options provider is cast to pw and read through a(), so it must
        // be a pw at runtime or the cast throws ClassCastException.
        h1.a_2 options = ((pw) this.g).a();
        eb signals = (eb) this.h.b();
        IP executor = (IP) this.i.b();
        return new n00(context, configuration, name, loader, monitor, reporter, options, signals, executor);
    }

    public o00(DC0 contextProvider, DC0 configurationProvider, DC0 nameProvider, DC0 loaderProvider, DC0 monitorProvider, DC0 reporterProvider, DC0 optionsProvider, DC0 signalsProvider, DC0 executorProvider) {
        this.a = contextProvider;
        this.b = configurationProvider;
        this.c = nameProvider;
        this.d = loaderProvider;
        this.e = monitorProvider;
        this.f = reporterProvider;
        this.g = optionsProvider;
        this.h = signalsProvider;
        this.i = executorProvider;
    }
}

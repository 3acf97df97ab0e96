// Stand-in for Google sign-in: one local account per application, signed in once a sign-in result comes back.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class GoogleSignIn {
    private static final Map<Context, GoogleSignInAccount> signedIn = new WeakHashMap<>();
    /** Application whose sign-in screen was last asked for. */
    static WeakReference<Context> pending;

    private GoogleSignIn() {
    }

    /**
     * Ignores the options, unlike Play services' client.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn.get(context.getApplicationContext());
    }

    static GoogleSignInAccount signIn(Context app) {
        GoogleSignInAccount account = signedIn.get(app);
        if (account == null) {
            signedIn.put(app, account = new GoogleSignInAccount());
        }
        return account;
    }
}

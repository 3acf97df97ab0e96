// Stand-in for Google's sign-in client: hands out the intent of the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.StandInScreen;

import java.lang.ref.WeakReference;

public class GoogleSignInClient {
    static final String SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.pending = new WeakReference<>(activity.getApplicationContext());
        return StandInScreen.intent(activity, SIGN_IN);
    }
}

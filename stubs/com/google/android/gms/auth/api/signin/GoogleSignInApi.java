// Stand-in for Google's sign-in API: the result of the stand-in sign-in screen signs the local account in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Context app = GoogleSignIn.pending == null ? null : GoogleSignIn.pending.get();
        boolean ok = app != null && data != null && GoogleSignInClient.SIGN_IN.equals(data.getAction());
        return new GoogleSignInResult(ok ? GoogleSignIn.signIn(app) : null);
    }
}

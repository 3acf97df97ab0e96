// Stand-in for a Google account: the local account of this application; the games records are kept per account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}

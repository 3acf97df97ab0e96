/*
 * Pairs a Google sign-in account with the Status of the attempt, and reports success from the
 * status alone.
 */
package signin;

import com.google.android.gms.common.api.Result;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class SignInResult implements Result {

    private final GoogleSignInAccount account;
    private final Status status;

    /**
     * Neither argument is checked. A null status makes isSuccess and getStatus behave accordingly.
     */
    public SignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }

    public boolean isSuccess() {
        // The account is not consulted, so a non-null account with a failed status still reports
        // false.
        return status.isSuccess();
    }

    @Override
    public Status getStatus() {
        return status;
    }
}

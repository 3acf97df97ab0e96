package signin;

import B1.l_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class SignInResult implements l_2 {

    private final GoogleSignInAccount account;
    private final Status status;

    /**
     * Neither argument is checked. A null status makes isSuccess and b0 behave accordingly.
     */
    public SignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }

    /**
     * Success is read from the status; a null status throws NullPointerException.
     */
    public boolean isSuccess() {
        return status.L0();
    }

    @Override
    public Status b0() {
        return status;
    }
}

/*
 * Turns an Intent returned from sign-in into a SignInResult.
 */
package signin;

import android.content.Intent;

public interface SignInResultParser {
    SignInResult parseResult (Intent intent);
}

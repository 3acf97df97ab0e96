// Stand-in for the Play services screens (sign-in, select opponents, waiting room, invitation inbox): its result is its own intent.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class StandInScreen extends Activity {
    private static int count;

    /** An explicit intent of the given kind (its action); the unique data keeps one request apart from another. */
    public static Intent intent(Context context, String kind) {
        return new Intent(kind, Uri.parse("gms-stand-in:" + ++count), context, StandInScreen.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}

/*
 * Builds a two-button alert. The positive button records that the app was rated and then opens its
 * store listing, built from the context's package name. The negative button has no listener.
 */
package ratingui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalritec.fenvitec.R;

import app.rating.RatingPreferences;

/**
 * Asks to rate the app: "rate" opens its store page and marks it rated, "later" only closes.
 */
public class RatingDialog extends AlertDialog {

    public RatingDialog(final Context context, int theme) {
        super(context, theme);
        setButton(BUTTON_POSITIVE, context.getString(R.string.rating_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RatingPreferences.markRated(context);
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        });
        // A null listener still dismisses the dialog, because AlertDialog buttons close it on
        // click.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.rating_later), (DialogInterface.OnClickListener) null);
    }
}

/*
 * Shows two app dialogs: a one-time changelog rendered from HTML in a WebView, and a rating prompt
 * gated by counts stored through RatingPreferences. A third helper applies a font to a view tree.
 * Both dialog paths read the shared preferences file, and the changelog's close button writes the
 * update flag back into it.
 */
package app.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalritec.fenvitec.R;
import ratingui.RatingDialog;

public abstract class DialogHelper {
    /**
     * linkUpdates is HTML markup, not a URL; it is loaded as inline data with no base URL.
     */
    private static void showWebDialog(final Context context, String linkUpdates) {
        WebView wv = new WebView(context);
        wv.loadDataWithBaseURL(null,linkUpdates,"text/html","UTF-8",null);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Any link starting with "http", https included, opens in an external activity;
                // other schemes stay inside the WebView because false is returned.
                if (url != null && url.startsWith("http")){
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url)));
                    return true;

                } else {
                    return false;
                }

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.ChangelogDialog));
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.changelog_title);
        dialog.setView(wv);
        // Back and outside taps do nothing, so the close button is the only way out and the only
        // place the flag is written.
        dialog.setCancelable(false);

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.changelog_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the same file and key that RatingPreferences.checkForUpdate returns.
                SharedPreferences preferences = context.getSharedPreferences(context.getPackageName()+"_preferences",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor =  preferences.edit();
                editor.putBoolean(context.getPackageName()+".ISUPDATE",true);
                editor.apply();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Walks a view tree and sets the typeface on every Button and TextView. The asset font is
     * loaded again on each recursive call for a nested group.
     */
    public static void applyTypeface(final Context context, final View v, final String fontPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        if (v instanceof ViewGroup) {
            ViewGroup viewgp = (ViewGroup) v;
            for (int i = 0; i < viewgp.getChildCount(); i++) {
                View child = viewgp.getChildAt(i);
                if (child instanceof Button){
                    ((Button) child).setTypeface(typeface);
                }
                else if (child instanceof TextView) {
                    ((TextView) child).setTypeface(typeface);
                }
                else if (child instanceof ViewGroup) {
                    applyTypeface(context,child,fontPath);
                }
            }
        }
        else if (v instanceof View) {

            // A lone non-group view changes only if it is a Button or TextView; other views are
            // left untouched.
            if (v instanceof Button){
                ((Button) v).setTypeface(typeface);
            }

            else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        }
    }

    public static void showUpdateDialogIfNeeded(Context context, String link) {
        // checkForUpdate returns false when the stored version differs from the current one. For
        // example, stored "1.0" with current "1.1" shows the dialog once, and the next call sees
        // "1.1" and returns true.
        if (!RatingPreferences.checkForUpdate(context))
        {
            showWebDialog(context, link);
        }
    }

    public static void showRatingDialog(final Context context, final int theme, final String message, final int image) {
        boolean rated = RatingPreferences.isRated(context);

        if (rated) return;

        int passedCount = RatingPreferences.getLaunchCount(context);

        // The count comes from incrementLaunchCount. With a count of 4 nothing shows; from 5 on,
        // the dialog shows on every call until markRated sets IS_RATED.
        if (passedCount < 5) return;

        RatingDialog dialog = new RatingDialog(context,theme);
        // A null message or an image of 0 keeps the RatingDialog defaults.
        if (message != null) dialog.setMessage(message);
        if (image !=0) dialog.setIcon(image);
        dialog.setCancelable(false);
        dialog.show();
    }
}

/*
 * Drives the fenvitec splash and main menu under Robolectric: the splash timer, the one-time
 * consent and changelog dialogs, the screen each menu button starts, and the online and offline
 * paths of the versus chooser. Screens are not really launched; each test reads the intents the
 * activity recorded and the dialogs Robolectric tracked.
 */
package com.dalritec.fenvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import com.dalritec.apputils.activity.MoreGamesActivity;
import com.dalritec.fenvitec.ui.Game2PDialog;
import com.dalritec.fenvitec.ui.activity.FastGameScreen;
import com.dalritec.fenvitec.ui.activity.Game2pScreen;
import com.dalritec.fenvitec.ui.activity.MainScreen;
import com.dalritec.fenvitec.ui.activity.NormalGameScreen;
import com.dalritec.fenvitec.ui.activity.OnlineGameScreen;
import com.dalritec.fenvitec.ui.activity.PreferenceScreen;
import com.dalritec.fenvitec.ui.activity.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * These are the test application's default preferences, the same store the menu reads and
     * writes, so tests preset and check flags through it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private MainScreen main() {
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    private Class<?> next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null both when nothing was started and when the intent names no component, so an
        // implicit intent never matches a screen class.
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(android.view.View button) {
        button.performClick();
        // Idling runs what the click posted to the main looper, such as closing one dialog and
        // opening the next, before the test inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashMovesOnToTheMainMenuAfterItsDelay() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Nothing is started before the looper advances, so the next screen depends only on the
        // delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainScreen.class, next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentIsAskedOnceAndStoresTheChoice() {
        main();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) consent.findViewById(R.id.gdpr_npa)).setChecked(true);
        click(consent.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(prefs.getBoolean(GameProps.PREF_GDRP_NPA, false));
        assertTrue(prefs.getBoolean(GameProps.PREF_GDRP_EVALUATED, false));
        // Clearing the tracked dialogs means any dialog found afterwards came from the second
        // launch, which must not contain the consent choice.
        ShadowDialog.reset();
        main();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.gdpr_npa));
        }
    }

    @Test
    public void changelogShowsOncePerVersion() {
        // Marking consent as already evaluated skips that dialog, so the latest dialog is the
        // changelog.
        prefs.edit().putBoolean(GameProps.PREF_GDRP_EVALUATED, true).commit();
        main();
        assertEquals(app.getString(R.string.changelog_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        ShadowDialog.reset();
        main();
        // The second launch shows no dialog at all, because the changelog was already shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        prefs.edit().putBoolean(GameProps.PREF_GDRP_EVALUATED, true).commit();
        MainScreen main = main();
        main.findViewById(R.id.start).performClick();
        // getNextStartedActivity removes the intent it returns, so each check after a click sees
        // only that click's screen.
        assertEquals(NormalGameScreen.class, next(main));
        main.findViewById(R.id.fastgame).performClick();
        assertEquals(FastGameScreen.class, next(main));
        main.findViewById(R.id.option).performClick();
        Intent options = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferenceScreen.class, classOf(options));
        // The whole flags value is compared, so the options intent must carry CLEAR_TOP and
        // nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, options.getFlags());
        main.findViewById(R.id.info).performClick();
        assertEquals(MoreGamesActivity.class, next(main));
    }

    @Test
    public void vsChooserOffersOnlineAndOfflineGames() {
        prefs.edit().putBoolean(GameProps.PREF_GDRP_EVALUATED, true).commit();
        MainScreen main = main();
        main.findViewById(R.id.vs).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.choose_online), shadowOf(chooser).getTitle());
        click(chooser.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.choose_mod), shadowOf(mode).getTitle());
        // Positive in the mode dialog starts a quick game, marked by RAPID_GAME; negative, below,
        // asks to invite friends.
        click(mode.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent quick = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineGameScreen.class, classOf(quick));
        assertTrue(quick.getBooleanExtra(GameProps.RAPID_GAME, false));

        main.findViewById(R.id.vs).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra(GameProps.INVITE_FRIENDS, false));

        // With no active network the online branch only shows a toast and starts nothing; the
        // network stays off for the rest of the test.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.vs).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(main.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.vs).performClick();
        // Negative in the first chooser is the offline branch, which opens the two-player dialog
        // even without a network.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        Game2PDialog twoPlayers = (Game2PDialog) ShadowDialog.getLatestDialog();
        assertNotNull(twoPlayers);
        twoPlayers.findViewById(R.id.dialog_ok).performClick();
        assertEquals(Game2pScreen.class, next(main));
    }
}

/*
 * Drives MainActivity under Robolectric and checks what the buttons of its two menu tabs do. Tabs
 * are found by their fragment class. tap() clicks a view, runs pending main-looper work and
 * returns the next activity started, or null when the tap only opened a dialog, which answer()
 * then closes. The activity and its tabs are fields, so each test starts from a freshly set-up
 * activity.
 */
package ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalritec.scopafree.R;
import com.dalritec.scopafree.ui.activity.InfoScreen;
import com.dalritec.scopafree.ui.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final View fenvitec = tab(main, FenvitecMenuFragment.class), briscola = tab(main, BriscolaMenuFragment.class);

    /** The root view of the menu tab shown by the given fragment. */
    public static View tab(MainActivity main, Class<? extends Fragment> menu) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (menu.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(menu + " not shown");
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each tap sees only what that tap
     * started.
     */
    private Intent tap(View tab, int id) {
        tab.findViewById(id).performClick();
        // A click may post its work to the main looper; idling runs that work before the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapAreasSwitchTabs() {
        assertEquals(0, main.getViewPager().getCurrentItem());
        fenvitec.findViewById(R.id.fenvitec_tap_area).performClick();
        // idleFor also moves the clock forward, so delayed tasks of the page change run, which a
        // plain idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, main.getViewPager().getCurrentItem());
        briscola.findViewById(R.id.briscola_tap_area).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, main.getViewPager().getCurrentItem());
    }

    @Test
    public void playAndQuickPlayPassTheConsentGate() {
        // The first play tap shows a consent dialog and starts nothing; declining keeps the gate
        // shut, so quick play asks again.
        assertNull(tap(fenvitec, R.id.play_button));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(tap(fenvitec, R.id.quick_play_button));
        // After consent is given, both buttons start their screens directly, and the briscola
        // tab's taps are not gated again.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.dalritec.scopafree.ui.activity.fenvitec.NormalGameScreen", tap(fenvitec, R.id.play_button).getComponent().getClassName());
        assertEquals("com.dalritec.scopafree.ui.activity.fenvitec.FastGameScreen", tap(fenvitec, R.id.quick_play_button).getComponent().getClassName());
        Intent series = tap(briscola, R.id.play_button), single = tap(briscola, R.id.quick_play_button);
        assertEquals("com.dalritec.scopafree.ui.activity.briscola.GameScreen", series.getComponent().getClassName());
        // The play button's intent carries P3 set to true; quick play starts the same screen
        // without that extra.
        assertTrue(series.getBooleanExtra("com.example.fenvitec.P3", false));
        assertEquals(series.getComponent(), single.getComponent());
        assertFalse(single.hasExtra("com.example.fenvitec.P3"));
    }

    @Test
    public void helpStartsTheTwoPlayerGameOfItsTab() {
        String[] screens = {"fenvitec", "briscola"};
        int[] texts = {R.string.game_mode_fenvitec, R.string.game_mode_briscola};
        View[] tabs = {fenvitec, briscola};
        // The arrays are paired by index: each tab's help dialog shows that tab's mode text and,
        // once dismissed, starts that tab's two-player screen.
        for (int i = 0; i < 2; i++) {
            assertNull(tap(tabs[i], R.id.help_button));
            Dialog help = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(texts[i]), ((TextView) help.findViewById(R.id.dialog_msg)).getText().toString());
            help.findViewById(R.id.dialog_ok).performClick();
            assertFalse(help.isShowing());
            assertEquals("com.dalritec.scopafree.ui.activity." + screens[i] + ".Game2pScreen",
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void infoShowsTheRulesOfItsTab() {
        Intent intent = tap(briscola, R.id.info_button);
        // The default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(1, intent.getShortExtra("com.example.fenvitec.GAME_SELECTED", (short) -1));
        // Robolectric only records started intents, so InfoScreen is built by hand from the
        // recorded one.
        InfoScreen info = Robolectric.buildActivity(InfoScreen.class, intent).setup().get();
        assertEquals(info.getString(R.string.info_briscola), ((TextView) info.findViewById(R.id.info_text)).getText().toString());
        info.findViewById(R.id.info_back).performClick();
        assertTrue(info.isFinishing());
        info = Robolectric.buildActivity(InfoScreen.class, tap(fenvitec, R.id.info_button)).setup().get();
        assertEquals(info.getString(R.string.info_fenvitec), ((TextView) info.findViewById(R.id.info_text)).getText().toString());
    }

    @Test
    public void rateOpensTheStoreAddress() {
        Intent rate = tap(fenvitec, R.id.btn_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(main.getString(R.string.url_play_store_app), rate.getDataString());
    }

    /**
     * The qualifiers give a 360dp by 640dp screen, and the checks below expect each tab to be 360
     * wide.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signInShowsProfileLeaderboardAndShare() {
        tap(fenvitec, R.id.btn_sign_in);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(991, signIn.requestCode);
        // The request intent comes back as its own result data, as StandInScreen sets its result;
        // GoogleSignInApi reports success because that intent's action is SIGN_IN.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        assertTrue(main.signedIn);
        // Lets the tabs apply the signed-in state and lay out before their views are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (View tab : new View[] {fenvitec, briscola}) {
            assertEquals(View.GONE, tab.findViewById(R.id.btn_sign_in).getVisibility());
            assertEquals(360, tab.getWidth());
            for (int id : new int[] {R.id.btn_profile, R.id.btn_leaderboard, R.id.btn_share, R.id.btn_rate}) {
                View icon = tab.findViewById(id);
                assertEquals(View.VISIBLE, icon.getVisibility());
                Rect bounds = new Rect();
                icon.getDrawingRect(bounds);
                ((ViewGroup) tab).offsetDescendantRectToMyCoords(icon, bounds);
                assertTrue(bounds.toString(), bounds.width() > 0 && bounds.left >= 0 && bounds.right <= tab.getWidth());
            }
        }
        // Profile and leaderboard start the Play Games screens, told apart by their actions.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", tap(fenvitec, R.id.btn_profile).getAction());
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", tap(briscola, R.id.btn_leaderboard).getAction());
        // Share starts an intent that wraps, in EXTRA_INTENT, a SEND intent carrying each tab's
        // own message.
        Intent share = tap(fenvitec, R.id.btn_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_message_fenvitec), share.getStringExtra(Intent.EXTRA_TEXT));
        share = tap(briscola, R.id.btn_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_message_briscola), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}

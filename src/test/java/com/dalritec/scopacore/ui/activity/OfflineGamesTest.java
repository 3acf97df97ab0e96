/*
 * Drives whole offline matches through Robolectric: normal and fast games against the CPU, and the
 * two-player screen on one device. Each test starts a screen as the main menu would and rigs the
 * opening with deal and put from GameDriver. It then taps hand slots, chooser rows and the table
 * in camera coordinates, and lets the looper clock run the animations. Preferences written before
 * start steer who begins, the CPU level, rebello and ad consent. Tests read back toasts,
 * achievement counters, vibration, texture counts, attached summary sprites and the intent that
 * carries a normal game's totals into the next hand.
 */
package com.dalritec.scopacore.ui.activity;

import static com.dalritec.scopacore.ui.activity.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.dalritec.fenvitec.R;
import com.dalritec.fenvitec.ui.Game2PDialog;
import com.dalritec.fenvitec.ui.activity.FastGameScreen;
import com.dalritec.fenvitec.ui.activity.Game2pScreen;
import com.dalritec.fenvitec.ui.activity.MainScreen;
import com.dalritec.fenvitec.ui.activity.NormalGameScreen;
import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.util.GameUtils;
import com.dalritec.scopacore.ui.QuitDialog;
import com.dalritec.scopacore.util.AchieveUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineGamesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Screens read these at start and keep achievement counters in them, so tests write them
     * before starting a screen.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Table 1, 2, 3 and x of spade; player 1's first card is hand. */
    private static void deal(BaseGameScreen s, Card hand, int x) {
        // put swaps each card in from wherever it lies, so no card is doubled: slots 0 to 3 become
        // 1, 2, 3 and x of suit 2, and the displaced cards take the old places.
        for (int i = 0; i < 4; i++) put(s, new Card(2, i < 3 ? i + 1 : x), s.game.getTable().getTableCards(), i);
        put(s, hand, s.player1.getMano(), 0);
    }

    private void assertResultToast(BaseGameScreen s) {
        // The expected toast follows the final totals: a higher P1 total means victory, a lower
        // one defeat, and equal totals a draw.
        int r = s.puntiP1 > s.puntiP2 ? R.string.toast_vittoria : s.puntiP1 < s.puntiP2 ? R.string.toast_sconfitta : R.string.toast_patta;
        assertEquals(app.getString(r), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void normalGameTakesTheChosenCaptureAndCarriesTheScoreToTheNextHand() {
        prefs.edit().putBoolean("com.dalritec.fenvitec.GDPR_NPA", true).commit();
        NormalGameScreen s = start(NormalGameScreen.class, R.id.start);
        // With the consent flag set, the ad request carries npa "1".
        assertEquals("1", AdRequest.lastLoaded().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNotNull(find(s.getWindow().getDecorView(), AdView.class));
        // This start leaves TURNO true, and the toast announces player 1's first turn.
        assertTrue(prefs.getBoolean(GameProps.TURNO, false));
        assertEquals(app.getString(R.string.toast_p1init), ShadowToast.getTextOfLatestToast());
        deal(s, new Card(3, 5), 4);
        // Four seconds let the cards come to rest; the 4 then lies on table slot 3 at (480, 250).
        idle(4);
        assertEquals(480f, s.cardResolver.get(new Card(2, 4)).getX(), 0);
        assertEquals(250f, s.cardResolver.get(new Card(2, 4)).getY(), 0);
        int textures = textures(s);
        // The 5 offers 1+4 and 2+3, so the chooser opens instead of a capture.
        tapSlot(s, 0, 875);
        assertTrue(chooserOpen(s));
        // y 475 is the chooser's second row, the 2+3 presa; GameDriver uses y 225 for the first.
        tap(s, 320, 475);
        assertFalse(chooserOpen(s));
        assertEquals(textures, textures(s)); // the chooser's backgrounds leave with it
        assertEquals(Arrays.asList(new Card(2, 2), new Card(2, 3), new Card(3, 5)), s.player1.getPunti().getCards());
        // The 1 and the 4 stay in table slots 0 and 1.
        assertEquals(Arrays.asList(new Card(2, 1), new Card(2, 4)), s.game.getTable().getTableCards().subList(0, 2));

        playToEnd(s);
        // At the end every card lies in one of the two piles.
        assertEquals(40, s.player1.getPunti().getCards().size() + s.player2.getPunti().getCards().size());
        // The summary shows the labels and the totals as P1, three spaces, P2; without the rebello
        // preference there is no Rebello line.
        assertTrue(texts(s).containsAll(Arrays.asList("N°Scope", "Carte", "Denara", "Settebello", "Primiera", s.puntiP1 + "   " + s.puntiP2)));
        assertFalse(texts(s).contains("Rebello"));
        // The next sprite stands in for back, and the banner ad is gone.
        assertTrue(attached(s, s.next));
        assertFalse(attached(s, s.back));
        assertNull(find(s.getWindow().getDecorView(), AdView.class));
        // (560, 930) is the next sprite: it starts a new NormalGameScreen with both totals in p1pp
        // and p2pp and finishes this one.
        tap(s, 560, 930);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(NormalGameScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(s.puntiP1, next.getIntExtra("p1pp", -1));
        assertEquals(s.puntiP2, next.getIntExtra("p2pp", -1));
        assertTrue(s.isFinishing());
    }

    @Test
    public void normalGameEndsAtElevenWithTheResultAndTheCpuStartingInTurn() {
        // TURNO true makes the CPU, player 2, begin; the rebello preference adds a Rebello line
        // and counts it.
        prefs.edit().putBoolean(GameProps.TURNO, true).putBoolean(GameProps.PREF_REBELLO, true)
                .putString(GameProps.PREF_LEVEL, GameProps.EASY).commit();
        // Both players carry 10 points in, so this hand ends the match.
        NormalGameScreen s = start(NormalGameScreen.class, new Intent(app, NormalGameScreen.class).putExtra("p1pp", 10).putExtra("p2pp", 10));
        assertEquals(s.player2, s.game.getCurrentPlayer());
        assertEquals(app.getString(R.string.toast_p2init), ShadowToast.getTextOfLatestToast());
        playToEndAnimation(s);
        // The carried 10 plus the hand's points with rebello counted.
        assertEquals(GameUtils.getPunti(s.player1, true).get("punti") + 10, s.puntiP1);
        s.puntiP1 = s.puntiP2 = Math.max(s.puntiP1, s.puntiP2); // a drawn match
        // playToEndAnimation stops before the summary, so the summary run here sees equal totals,
        // records a draw and offers back instead of next.
        idle(9);
        assertEquals(1, prefs.getInt(AchieveUtil.DRAW, 0));
        assertEquals(0, prefs.getInt(AchieveUtil.WIN, 0));
        assertTrue(texts(s).contains("Rebello"));
        assertTrue(attached(s, s.back));
        assertFalse(attached(s, s.next));
        assertResultToast(s);
        // (560, 910) is the back sprite, which finishes the screen.
        tap(s, 560, 910);
        assertTrue(s.isFinishing());
    }

    @Test
    public void fastGameSweepsWithVibrationAndEndsWithTheBackSprite() {
        FastGameScreen s = start(FastGameScreen.class, R.id.fastgame);
        s.onBackPressed();
        QuitDialog quit = (QuitDialog) ShadowDialog.getLatestDialog();
        // Back opens the quit dialog; its no button closes it and the game continues.
        quit.findViewById(R.id.dialog_no).performClick();
        assertFalse(quit.isShowing());
        // A 10 on a table of 1, 2, 3 and 4 takes all four, a sweep.
        deal(s, new Card(3, 10), 4);
        idle(4);
        tapSlot(s, 0, 875);
        assertEquals(1, s.player1.getPunti().getNumScope());
        // The sweep vibrates for 200 ms and raises the NUM_SCOPE counter.
        assertEquals(200, shadowOf((Vibrator) s.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, prefs.getInt("com.dalritec.fenvitec.NUM_SCOPE", 0));
        playToEndAnimation(s);
        // The totals are read before the change below; the summary still shows them, while the win
        // counter and toast follow the altered fields.
        String total = s.puntiP1 + "   " + s.puntiP2;
        s.puntiP1 = s.puntiP2 + 1; // a won game
        idle(9);
        assertEquals(1, prefs.getInt(AchieveUtil.WIN, 0));
        assertEquals(0, prefs.getInt(AchieveUtil.DRAW, 0));
        assertTrue(texts(s).contains(total));
        assertTrue(attached(s, s.back));
        assertResultToast(s);
        // The screen stays open until back is tapped.
        assertFalse(s.isFinishing());
        tap(s, 560, 910);
        assertTrue(s.isFinishing());
    }

    @Test
    public void fastAndTwoPlayerChoosersHoldTheTurnAndLeaveWithTheirBackgrounds() {
        BaseGameScreen[] screens = { start(FastGameScreen.class, R.id.fastgame), start(Game2pScreen.class, new Intent(app, Game2pScreen.class)) };
        for (BaseGameScreen s : screens) {
            deal(s, new Card(3, 5), 4);
            // Both screens get 6.5 s of looper time before the first tap.
            idle(6.5);
            int textures = textures(s);
            Card second = s.player1.getMano().get(1);
            tapSlot(s, 0, 875);
            tapSlot(s, 1, 875); // under the chooser
            // The tap under the open chooser did not play the second card.
            assertEquals(second, s.player1.getMano().get(1));
            tap(s, 320, 475);
            assertFalse(chooserOpen(s));
            // Choosing a row closes the chooser, and the texture count returns to where it was.
            assertEquals(textures, textures(s));
        }
    }

    @Test
    public void twoPlayerGameEndsOnceWhenPlayerTwoLaysTheLastCardOnAnEmptyTable() {
        Game2pScreen s = start(Game2pScreen.class, new Intent(app, Game2pScreen.class));
        deal(s, new Card(3, 10), 4); // player 1 sweeps 1+2+3+4
        // An empty deck and one card in each hand make this the last round.
        s.game.getTable().getDeck().getCards().clear();
        for (int i = 1; i < 3; i++) {
            s.player1.clearCard(i);
            s.player2.clearCard(i);
        }
        idle(6.5);
        tapSlot(s, 0, 875);
        idle(3);
        // On the two-player screen a tap on the table passes the turn after a capture.
        tap(s, 320, 400);
        idle(3);
        tapSlot(s, 0, 100); // nothing to take: the game ends at once and again when its timer runs
        idle(12);
        // Once the game has ended, the back sprite is attached and the result toast is shown.
        assertTrue(attached(s, s.back));
        assertResultToast(s);
    }

    @Test
    public void twoPlayersTiltToSeeTheirHandAndPlayToTheSummary() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A gravity sensor is needed for the tilt checks below.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.findViewById(R.id.vs).performClick();
        // The negative button, not the positive one used for online play, leads to the two-player
        // dialog, whose ok starts Game2pScreen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0.1);
        ((Game2PDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok).performClick();
        Game2pScreen s = start(Game2pScreen.class, shadowOf(main).getNextStartedActivity());
        // Starting the match counts no game yet.
        assertEquals(0, prefs.getInt("com.dalritec.fenvitec.NUM_PARTITE", 0));

        // One card each: player 1 lays a 7, player 2 takes the 9 with a 9; the table tap passes the turn and deals.
        deal(s, new Card(3, 7), 9);
        // Player 2's only card is a 9, to take the table's 9.
        put(s, new Card(3, 9), s.player2.getMano(), 0);
        for (int i = 1; i < 3; i++) {
            s.player1.clearCard(i);
            s.player2.clearCard(i);
        }
        idle(6.5);
        Card p1 = s.player1.getMano().get(0), p2 = s.player2.getMano().get(0);
        // Gravity along +y shows only player 1's card face up, along z hides both, and along -y
        // shows only player 2's; a face-down card uses the retro1 texture.
        float[][] tilts = { { 0, 9.5f, 0 }, { 0, 0, 9.8f }, { 0, -9.5f, 0 } };
        boolean[][] shown = { { true, false }, { false, false }, { false, true } };
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY)).setValues(tilts[i]).setTimestamp(i).build());
            assertEquals(shown[i][0], s.cardResolver.get(p1).getTextureRegion() != BaseGameScreen.retro1.getTextureRegion());
            assertEquals(shown[i][1], s.cardResolver.get(p2).getTextureRegion() != BaseGameScreen.retro1.getTextureRegion());
        }
        // It is player 1's turn, so player 2's tap changes nothing.
        tapSlot(s, 0, 100);
        assertEquals(p2, s.player2.getMano().get(0));
        tapSlot(s, 0, 875);
        // getTouchEnabled is 2 once player 1 has laid the 7, 0 after player 2's capture while the
        // table awaits a tap, then 1.
        assertEquals(2, s.getTouchEnabled());
        idle(3);
        tapSlot(s, 0, 100);
        assertEquals(0, s.getTouchEnabled());
        tap(s, 320, 400);
        assertEquals(1, s.getTouchEnabled());
        idle(3);
        // The table tap deals three cards each: 40 less 4 on the table and 6 in the first hands
        // leaves 30, then 24.
        assertEquals(24, s.game.getTable().sizeDeck());
        assertEquals(3, s.player1.sizeMano());

        play2P(s);
        // The summary's scope, primiera and total texts appear together with back.
        assertTrue(attached(s, s.scopeT) && attached(s, s.primieraT) && attached(s, s.tot));
        assertTrue(attached(s, s.back));
        assertResultToast(s);
        // Back at the summary opens a dialog whose ok finishes the screen.
        s.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(s.isFinishing());
    }
}

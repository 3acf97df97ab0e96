/*
 * Plays the fenvitec game screens under Robolectric by sending touches to the game's render
 * surface and advancing the main looper, so timed animations and computer moves actually run.
 * Scene points are given in 640x1024 coordinates and scaled to the view. Tests reach into the
 * activities' fields (gameState, players, cardSprites, scene, labels) to set up tables and hands,
 * then check captures, scores, toasts and stored preferences. The helpers work in one cycle: pick
 * chooses a card, tap plays it, idle lets the screen react, and chooserOpen spots the
 * multiple-capture chooser, which playToEnd answers with its first row. Preferences are committed
 * under the K prefix before a screen starts, so each screen reads them during setup.
 */
package com.dalritec.scopafree.ui.activity.fenvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalritec.scopacore.R;
import com.dalritec.scopacore.ui.QuitDialog;
import com.dalritec.scopacore.ui.activity.GameDriver;
import com.google.android.gms.ads.AdRequest;

import common.Owner;
import fenvitec.Capture;
import fenvitec.Card;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The fenvitec tab's games, started with the Intent the tab sends (new Intent(context, Screen.class)). */
@RunWith(RobolectricTestRunner.class)
public class FenvitecScreensTest {
    /**
     * Prefix of every preference key, and also of string values such as the level and the deck
     * name.
     */
    private static final String K = "com.dalritec.fenvitec.";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Written with commit in the tests, so a value is stored before the screen under test is built
     * and reads it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);

    /**
     * A null intent means a plain launch, as the menu tab does it; tests pass their own Intent to
     * carry extras such as the previous hand's scores.
     */
    private <T extends BaseFenvitecActivity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    /**
     * Moves the main looper's clock forward and runs every task due by then; seconds are converted
     * to whole milliseconds, so 0.5 becomes 500.
     */
    private static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Depth-first search for the first RenderSurfaceView in the tree; it returns null when there
     * is none.
     */
    private static View surface(View v) {
        if (v instanceof org.andengine.opengl.view.RenderSurfaceView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = surface(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A tap (down and up) at a point of the 640x1024 scene. */
    private static void tap(Activity a, float x, float y) {
        View v = surface(a.getWindow().getDecorView());
        // A scene point is scaled to the view's pixels, e.g. x 320 on a 1280-wide view becomes
        // 640; while the view has no size, the scene point is used unchanged.
        float vx = v.getWidth() > 0 ? x * v.getWidth() / 640f : x, vy = v.getHeight() > 0 ? y * v.getHeight() / 1024f : y;
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and position, so the pair reads as a tap with no movement.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, vx, vy, 0));
    }

    /** A card that takes something, else the first card (so the table stays within its 8 places). */
    private static int pick(BaseFenvitecActivity a, ArrayList hand) {
        int first = -1;
        // Slots are scanned from 2 down to 0. The first slot whose card can capture is returned at
        // once. Otherwise first ends as the lowest non-empty slot: a hand [EMPTY, 5, 7] with
        // nothing to take gives 1, and an all-empty hand gives -1.
        for (int i = 2; i >= 0; i--) {
            if (hand.get(i).equals(Owner.EMPTY)) continue;
            if (a.gameState.findCaptures((Card) hand.get(i), a.gameState.getTable()).size() > 0) return i;
            first = i;
        }
        return first;
    }

    /** Player one plays whenever he may, picking the first row if the chooser opens. */
    private static void playToEnd(BaseFenvitecActivity a) {
        // The 200-step cap stops a game that never ends from looping forever; each step waits
        // three seconds for the computer's reply and any redeal.
        for (int i = 0; i < 200 && !a.gameState.isGameOver(); i++) {
            int slot = pick(a, a.player1.getHand());
            // A tap is sent only while a round is running and a card is left; it lands 10 units
            // inside the slot, since slots are 160 apart starting at handPos1.
            if (a.isRoundStarted() && slot >= 0) {
                tap(a, a.handPos1[0] + 160 * slot + 10, a.handPos1[1] + 10);
                idle(0.5);
                if (chooserOpen(a)) tap(a, 320, 200); // its first row
            }
            idle(3);
        }
        // The last twelve seconds let end-of-game animations, labels and toasts appear before the
        // test checks them.
        idle(12);
    }

    /** Puts these cards on the table (the rest of its slots empty). */
    private static void table(BaseFenvitecActivity a, Card... cards) {
        // Edits the table's own list in place, so the game sees the change at once; it is padded
        // back to 8 entries with Owner.EMPTY as free places.
        ArrayList slots = a.gameState.getTable().getCards();
        slots.clear();
        slots.addAll(Arrays.asList(cards));
        while (slots.size() < 8) slots.add(Owner.EMPTY);
    }

    /**
     * Any direct scene child whose class is a nested member class is taken to be the chooser.
     */
    private static boolean chooserOpen(BaseFenvitecActivity a) {
        for (int i = 0; i < a.scene.getChildCount(); i++)
            if (a.scene.getChildByIndex(i).getClass().isMemberClass()) return true;
        return false;
    }

    private static boolean attached(BaseFenvitecActivity a, IEntity e) {
        // True only when the entity exists and hangs directly under the scene; this is how
        // end-of-game labels and buttons are checked to be showing.
        return e != null && e.getParent() == a.scene;
    }

    @Test
    public void normalGameAlternatesTheStarterCarriesTheScoreAndShowsAds() {
        // With TURNO false player one starts, and the screen flips the stored flag to true so the
        // next game starts the other way.
        prefs.edit().putBoolean(K + "TURNO", false).commit();
        NormalGameScreen a = start(NormalGameScreen.class, null);
        assertEquals("Inizi tu", ShadowToast.getTextOfLatestToast());
        assertEquals(a.player1, a.gameState.getTurnPlayer());
        assertTrue(prefs.getBoolean(K + "TURNO", false));
        assertNotNull(AdRequest.lastLoaded());
        // The target is 11 unless MODE is on; settingsTakeEffect shows it rising to 21.
        assertEquals(11, a.targetScore);
        playToEnd(a);
        assertTrue(a.gameState.isGameOver());
        // One hand from zero is expected to leave both players under 11, so a next button follows
        // instead of the end of the match.
        assertTrue(a.score1 < 11 && a.score2 < 11);
        tap(a, 160, 910); // "next"
        idle(0.1);
        // The next hand is a new activity, and its Intent carries the running totals in the p1pp
        // and p2pp extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        assertEquals(a.score1, next.getIntExtra("p1pp", -1));
        assertEquals(a.score2, next.getIntExtra("p2pp", -1));

        // The next hand: the computer starts and plays; a carried 10 - 0 ends the match at 11.
        next.putExtra("p1pp", 10).putExtra("p2pp", 0);
        NormalGameScreen b = start(NormalGameScreen.class, next);
        assertEquals("Inizia il computer", ShadowToast.getTextOfLatestToast());
        assertEquals(b.player2, b.gameState.getTurnPlayer());
        // Six seconds is enough for the computer's first card, leaving it two of three.
        idle(6);
        assertEquals(2, b.player2.countHand());
        playToEnd(b);
        assertTrue(b.score1 >= 10);
        // Player one may score nothing this hand and stay at 10, so the end-of-match checks run
        // only once someone reaches 11.
        if (b.score1 >= 11 || b.score2 >= 11) {
            assertTrue(attached(b, b.backButton));
            idle(6);
            // The result toast comes after a delay and is chosen by comparing the two totals.
            assertEquals(b.score1 > b.score2 ? "Hai vinto!" : b.score1 < b.score2 ? "Ha vinto il computer!" : "Pareggio!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void quickGamePlaysOneHandToTheSummaryAndResult() {
        FastGameScreen a = start(FastGameScreen.class, null);
        assertEquals(a.player1, a.gameState.getTurnPlayer());
        idle(3);
        // In the quick game the table rows start at y 250; the delta of 0 demands that exact
        // value.
        assertEquals(250f, a.cardSprites.get((Card) a.gameState.getTable().getCards().get(0)).getY(), 0f); // the screen's table rows
        playToEnd(a);
        assertTrue(a.gameState.isGameOver());
        // The summary label shows the two totals separated by three spaces.
        assertEquals(a.score1 + "   " + a.score2, a.totalScoreLabel.getText().toString());
        assertTrue(attached(a, a.totalScoreLabel) && attached(a, a.backButton));
        assertEquals(a.score1 > a.score2 ? "Hai vinto!" : a.score1 < a.score2 ? "Hai perso!" : "Pareggio!", ShadowToast.getTextOfLatestToast());
        // The finished game is counted in NUM_PARTITE; the two-player test expects that count to
        // stay at 0.
        assertEquals(1, prefs.getInt(K + "NUM_PARTITE", 0));
        // At least one of the two flip sounds must have played during the hand.
        assertTrue(((Sound) a.flipSounds.get(0)).getPlayCount() + ((Sound) a.flipSounds.get(1)).getPlayCount() > 0);
        // Scene point 540, 900 is where the back button lies on the quick game's summary.
        tap(a, 540, 900); // back
        idle(0.1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoPlayerGameTiltShowsTheHandAndATapOnTheTableClearsACapture() throws Exception {
        Game2pScreen a = start(Game2pScreen.class, null);
        // Seven seconds lets the deal finish before any sprite is read.
        idle(7);
        assertEquals(0, prefs.getInt(K + "NUM_PARTITE", 0));
        // Player two's row sits at the top edge, y 0.
        assertEquals(0f, a.cardSprites.get((Card) a.player2.getHand().get(0)).getY(), 0f); // player two's row at the top edge
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Card first = (Card) a.player1.getHand().get(0);
        ITextureRegion back = a.cardSprites.get(first).getTextureRegion();
        // A reading mostly along x must change the texture of player one's first card; the flat
        // reading along z below must restore it.
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[] {-9f, 0f, 0f}).setTimestamp(1).build());
        assertNotEquals(back, a.cardSprites.get(first).getTextureRegion());
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[] {0f, 0f, 9.8f}).setTimestamp(2).build());
        assertEquals(back, a.cardSprites.get(first).getTextureRegion());

        // Two fives on the table open the chooser; a tap on another hand card meanwhile plays nothing.
        put(a, c(1, 5), a.gameState.getTable().getCards(), 0);
        put(a, c(2, 5), a.gameState.getTable().getCards(), 1);
        put(a, c(3, 5), a.player1.getHand(), 0);
        put(a, c(4, 5), a.player1.getHand(), 1);
        // The texture count before the chooser opens, compared after it closes to show its
        // backgrounds were unloaded.
        int textures = GameDriver.textures(a);
        // Scene point 90, 760 is player one's first hand slot in this layout.
        tap(a, 90, 760);
        idle(0.5);
        assertTrue(chooserOpen(a));
        // While the chooser is open, a tap on the second hand card must not play it.
        tap(a, 250, 760); // below its rows
        idle(0.5);
        assertEquals(c(4, 5), a.player1.getHand().get(1));
        // The second row is the capture of the table's second five, so the pile ends with that
        // five and then the played one.
        tap(a, 320, 420); // its second row
        idle(1.5);
        assertFalse(chooserOpen(a));
        assertEquals(textures, GameDriver.textures(a)); // the chooser's backgrounds leave with it
        assertEquals(Arrays.asList(c(2, 5), c(3, 5)), a.player1.getTaken().getCards());
        // Turn 2 means player two moves next; turn 0, used in the loop below, marks a capture
        // waiting on the table to be cleared by a tap.
        assertEquals(2, a.getTurn());

        int cleared = 0;
        for (int i = 0; i < 200 && !a.gameState.isGameOver(); i++) {
            int turn = a.getTurn();
            if (turn == 0) {
                // Cards taken so far by both players; while there are none, a table tap may leave
                // the turn at 0.
                int before = a.player1.getTaken().getCards().size() + a.player2.getTaken().getCards().size();
                tap(a, 320, 400); // the table
                if (a.getTurn() != 0) cleared++;
                assertTrue(a.getTurn() != 0 || before == 0);
            } else {
                ArrayList hand = turn == 1 ? a.player1.getHand() : a.player2.getHand();
                // Player one's cards are tapped at handPos1, player two's at offscreenPos1.
                int[] pos = turn == 1 ? a.handPos1 : a.offscreenPos1;
                int slot = pick(a, hand);
                if (slot >= 0) tap(a, pos[0] + 160 * slot + 10, pos[1] + 10);
                idle(0.5);
                if (chooserOpen(a)) tap(a, 320, 200); // its first row
            }
            idle(3);
        }
        idle(6);
        assertTrue(a.gameState.isGameOver());
        // At least one waiting capture must have been cleared by a table tap during the game.
        assertTrue(cleared > 0);
        assertTrue(attached(a, a.totalScoreLabel));
        // The two-player screen names the winner by player number.
        assertEquals(a.score1 > a.score2 ? "Vince il giocatore 1!" : a.score1 < a.score2 ? "Vince il giocatore 2!" : "Pareggio!", ShadowToast.getTextOfLatestToast());
    }

    /** Moves card to where[index], swapping it with the card there, wherever it lies (deck, table, hands). */
    private static void put(BaseFenvitecActivity a, Card card, ArrayList where, int index) throws Exception {
        // Table keeps its deck in a private field named deck, read by reflection so the deck is
        // among the places searched.
        java.lang.reflect.Field deck = fenvitec.Table.class.getDeclaredField("deck");
        deck.setAccessible(true);
        // Searches the deck, the table, then each hand; the first list holding the card receives
        // whatever sits at where[index], and the card takes that place; a card found nowhere
        // changes nothing.
        for (java.util.List place : Arrays.asList(((fenvitec.Deck) deck.get(a.gameState.getTable())).getCards(),
                a.gameState.getTable().getCards(), a.player1.getHand(), a.player2.getHand())) {
            int at = place.indexOf(card);
            if (at >= 0) {
                place.set(at, where.get(index));
                where.set(index, card);
                return;
            }
        }
    }

    private static Card c(int suit, int value) {
        return new Card(suit, value);
    }

    @Test
    public void multipleCaptureChooserAppliesThePickedRow() {
        FastGameScreen a = start(FastGameScreen.class, null);
        idle(6);
        // Four table cards 1, 4, 2, 3 of one suit give a played 5 two sums, 1 + 4 and 2 + 3.
        table(a, c(2, 1), c(2, 4), c(2, 2), c(2, 3));
        // The five goes straight into player one's first slot, replacing whatever card was there.
        a.player1.getHand().set(0, c(3, 5));
        ArrayList<Capture> options = a.gameState.findCaptures(c(3, 5), a.gameState.getTable());
        assertEquals(2, options.size());
        int textures = GameDriver.textures(a);
        // Scene point 90, 710 is player one's first slot in the quick-game layout.
        tap(a, 90, 710);
        idle(1);
        assertTrue(chooserOpen(a));
        tap(a, 320, 420); // the second row
        idle(0.5);
        assertFalse(chooserOpen(a));
        assertEquals(textures, GameDriver.textures(a));
        // The second row is the second option findCaptures lists; its cards and the played five
        // must end up in the pile.
        assertTrue(a.player1.getTaken().getCards().containsAll(options.get(1).getCards()));
        assertTrue(a.player1.getTaken().getCards().contains(c(3, 5)));
        // Two of the four table cards remain after the pair is taken.
        assertEquals(2, a.gameState.getTable().countCards());
    }

    @Test
    public void normalGameChooserAppliesItsPickOnceAndLeavesWithItsBackgrounds() {
        prefs.edit().putBoolean(K + "TURNO", false).commit();
        NormalGameScreen a = start(NormalGameScreen.class, null);
        idle(6);
        table(a, c(2, 1), c(2, 4), c(2, 2), c(2, 3));
        a.player1.getHand().set(0, c(3, 5));
        int textures = GameDriver.textures(a);
        tap(a, 90, 760);
        idle(0.5);
        assertTrue(chooserOpen(a));
        // No idle follows this tap, so the pick must take effect inside the touch handling itself.
        tap(a, 320, 420); // its second row
        assertFalse(chooserOpen(a));
        assertEquals(textures, GameDriver.textures(a));
        // The second row is 2 + 3, taken in table order, followed by the played five.
        assertEquals(Arrays.asList(c(2, 2), c(2, 3), c(3, 5)), a.player1.getTaken().getCards());
        // A second touch in the same place must not apply the pick again.
        tap(a, 320, 420); // a later touch takes nothing more
        assertEquals(3, a.player1.getTaken().getCards().size());
    }

    @Test
    public void sweepCountsAnimatesAndKeepsThePileButNotForTheAceThatTakesAll() {
        // Ace-takes-all is on so the second half can show that an ace clearing the table is not
        // counted as a sweep.
        prefs.edit().putBoolean(K + "ASSOPIGLIATUTTO", true).commit();
        Game2pScreen a = start(Game2pScreen.class, null);
        idle(7);
        // A lone 6 on the table: playing the other 6 takes it and empties the table, which is a
        // sweep.
        table(a, c(2, 6));
        a.player1.getHand().set(0, c(1, 6));
        tap(a, 90, 760);
        idle(0.2);
        assertEquals(1, a.player1.getTaken().getScopeCount());
        // The pile keeps both sixes, the table card and the one played.
        assertEquals(2, a.player1.getTaken().getCards().size());
        // The sweep vibrates for 200 milliseconds.
        assertEquals(200, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Sweeps are also counted in the stored NUM_SCOPE.
        assertEquals(1, prefs.getInt(K + "NUM_SCOPE", 0));
        // The sweep logo shows at once and is gone within two seconds.
        assertTrue(logoShown(a));
        idle(2);
        assertFalse(logoShown(a));

        // Tapping the table clears player one's capture and passes the turn to player two.
        tap(a, 320, 400); // clears the capture; player two's turn
        idle(1);
        assertEquals(2, a.getTurn());
        // With a 2 and a 3 on the table, player two's ace takes both under ace-takes-all, emptying
        // the table without a sweep.
        table(a, c(3, 2), c(4, 3));
        a.player2.getHand().set(0, c(2, 1));
        // Scene point 90, 10 is player two's first slot at the top edge.
        tap(a, 90, 10);
        idle(0.2);
        assertEquals(0, a.gameState.getTable().countCards());
        assertTrue(a.player2.getTaken().getCards().containsAll(Arrays.asList(c(3, 2), c(4, 3), c(2, 1))));
        assertEquals(0, a.player2.getTaken().getScopeCount());
    }

    private static boolean logoShown(BaseFenvitecActivity a) {
        for (int i = 0; i < a.scene.getChildCount(); i++) {
            IEntity e = a.scene.getChildByIndex(i);
            // The logo is a visible Sprite at z-index 1000 directly under the scene; the back
            // button is excluded by name.
            if (e instanceof Sprite && e.getZIndex() == 1000 && e.isVisible() && e != a.backButton) return true;
        }
        return false;
    }

    @Test
    public void cpuPlaysEachLevel() {
        for (String level : new String[] {"EASY", "MEDIUM", "HARD"}) {
            // Each level is stored as K followed by its name; TURNO true makes the computer lead.
            prefs.edit().putBoolean(K + "TURNO", true).putString(K + "S_LEVEL", K + level).commit();
            NormalGameScreen a = start(NormalGameScreen.class, null);
            idle(3);
            // After the deal settles, table and hands are replaced before the computer moves: a 7
            // and a 2 on the table, and the computer holding 7, 5 and 9.
            table(a, c(1, 7), c(4, 2));
            a.player2.getHand().clear();
            a.player2.getHand().addAll(Arrays.asList(c(2, 7), c(3, 5), c(4, 9)));
            a.player1.getHand().set(0, c(1, 2));
            // The second wait lets the computer play exactly one card, leaving two.
            idle(3);
            ArrayList taken = a.player2.getTaken().getCards();
            assertEquals(level, 2, a.player2.countHand());
            // Medium takes the suit-1 seven, the settebello, with its own seven.
            if (level.equals("MEDIUM")) assertEquals(Arrays.asList(c(1, 7), c(2, 7)), taken); // best capture: settebello
            // Hard plays the 9 to take 7 + 2 and clear the table, because leaving the 2 would let
            // player one's 2 sweep it.
            if (level.equals("HARD")) assertEquals(Arrays.asList(c(1, 7), c(4, 2), c(4, 9)), taken); // leaves no 2 for player one
        }
    }

    @Test
    public void backOpensTheExitDialogWhoseOkCloses() {
        FastGameScreen a = start(FastGameScreen.class, null);
        // Back opens the quit dialog instead of finishing at once.
        a.onBackPressed();
        QuitDialog dialog = (QuitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the dialog's OK button finishes the activity.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsTakeEffect() throws Exception {
        // Every setting is changed at once before any screen starts, so each check below sees the
        // stored values.
        prefs.edit().putBoolean(K + "TURNO", false).putBoolean(K + "SOUND", false).putBoolean(K + "VIBRATION", false)
                .putBoolean(K + "DEBUG", true).putBoolean(K + "MODE", true).putBoolean(K + "REBELLO", true)
                .putBoolean(K + "ASSOPIGLIATUTTO", true).putString(K + "MAZZO", K + "francesi").commit();
        // A quick game is started only to load the card textures from the francesi folder.
        start(FastGameScreen.class, null);
        assertEquals("gfx/cards/francesi/", PreferenceScreenTest.deckFolder());
        NormalGameScreen a = start(NormalGameScreen.class, null);
        // With sound off, flipSounds stays null.
        assertNull(a.flipSounds);
        // MODE on raises the target from 11 to 21.
        assertEquals(21, a.targetScore);
        // A standalone Table holding a single 3 checks this game's ace rule: the ace takes it as
        // one capture.
        fenvitec.Table three = new fenvitec.Table();
        three.placeCard(c(3, 3));
        assertEquals(1, a.gameState.findCaptures(c(2, 1), three).size()); // the ace takes all
        idle(6);
        // With debug on, player two's first card sits at y -50, which the line's note calls the
        // face rather than the back.
        assertEquals(-50f, a.cardSprites.get((Card) a.player2.getHand().get(0)).getY(), 0f); // the face, not the back
        playToEnd(a);
        // With vibration off, nothing vibrates during the whole game, sweeps included.
        assertEquals(0, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // With REBELLO on, both the rebello value label and tapSprite must be attached once the
        // game ends.
        assertTrue(attached(a, a.rebelloValueLabel) && attached(a, a.tapSprite));
    }
}

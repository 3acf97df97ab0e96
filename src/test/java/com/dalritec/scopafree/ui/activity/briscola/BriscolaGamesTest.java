/*
 * Robolectric tests play the briscola screens from their start Intent, advancing the main looper's
 * clock and touching the render surface at camera coordinates. start builds the Intent either for
 * quick play or for a series game with a tally. playOut taps the first held card on each of the
 * player's turns until the round ends. deal reassigns the taken cards before the count to force a
 * result. The tests read sprite positions and textures, labels, dialogs, toasts, the vibrator
 * shadow and counters in the default preferences file, and any preferences a test needs are
 * written before its screen starts.
 */
package com.dalritec.scopafree.ui.activity.briscola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalritec.scopafree.R;
import com.google.android.gms.ads.AdView;

import fenvitec.game.Card;
import fenvitec.game.CardSprite;
import fenvitec.game.FenvitecAi;
import fenvitec.game.Player;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.andengine.audio.sound.Sound;
import org.andengine.opengl.texture.atlas.TextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import slots.CardSlots;

/** The games start with the Intent the briscola tab sends (ui.menu.BriscolaMenuFragment): play adds the P3 extra, quick play none. */
@RunWith(RobolectricTestRunner.class)
public class BriscolaGamesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file is opened by name. The package name plus "_preferences" is the file
     * PreferenceManager uses by default, so these are the values the screens read and write.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, which drives
     * the screens' delayed steps.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A negative playerWins starts quick play with no extras. Otherwise the P3 flag and both
     * tallies are added, so start(GameScreen.class, 2, 2) begins a series game at two wins each.
     */
    private <T extends Activity> T start(Class<T> screen, int playerWins, int opponentWins) {
        Intent intent = new Intent(app, screen);
        if (playerWins >= 0) {
            intent.putExtra("com.example.fenvitec.P3", true);
            intent.putExtra("com.example.fenvitec.PWP1", playerWins);
            intent.putExtra("com.example.fenvitec.PWP2", opponentWins);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Searches the view tree depth first and returns the first view of the type in pre-order, the
     * root included, or null when there is none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger on the surface at a point of the 540x900 camera. */
    private static void tap(Activity screen, float x, float y) {
        // Camera coordinates are scaled to view pixels by the 540 and 900 ratios, so x 270 on a
        // 1080-pixel-wide view becomes 540. Only ACTION_DOWN is sent, and the tests rely on that
        // press alone.
        RenderSurfaceView view = find(screen.getWindow().getDecorView(), RenderSurfaceView.class);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * view.getWidth() / 540f, y * view.getHeight() / 900f, 0));
    }

    private static void tapSlot(Activity screen, int[] slot) {
        // Aims 80 right and 100 down from the slot's stored x and y, so the touch falls on the
        // card in that slot.
        tap(screen, slot[0] + 80, slot[1] + 100);
    }

    private static boolean faceUp(BriscolaActivity screen, Card card) {
        // A card counts as face down when its sprite holds the same texture region object as the
        // deck back sprite.
        return screen.cardSprites.get(card).getTextureRegion() != BriscolaActivity.deckCard.getTextureRegion();
    }

    /** The player taps the first card they hold whenever it is their turn, until the game is over. */
    private static void playOut(GameScreen g) {
        // The loop runs at most 400 steps, and the loop update idles 500 ms after every step,
        // skipped ones included, so the CPU's turns advance while the player waits.
        int[][] slots = {g.p1HandLeft, g.p1HandMid, g.p1HandRight};
        for (int i = 0; i < 400 && !g.gameRound.isRoundOver(); i++, idle(500)) {
            if (!g.isPlayerTurn()) continue;
            // While cards remain to draw, the player's hand must be full whenever it is their
            // turn.
            if (!g.gameRound.getDeck().isExhausted()) assertFalse(g.player.getHand().contains(CardSlots.EMPTY_CARD));
            for (int k = 0; k < 3; k++) {
                if (!g.player.getHand().get(k).equals(CardSlots.EMPTY_CARD)) {
                    tapSlot(g, slots[k]);
                    break;
                }
            }
        }
        // The round must have ended within the step bound.
        assertTrue(g.gameRound.isRoundOver());
    }

    /** Right after the last trick, before the screen counts: the player takes the given cards (null: all), the CPU the others. */
    private static void deal(GameScreen g, List<Card> playerCards) {
        // Both taken piles are pooled and split again, so the same cards stay in play. With null,
        // the player gets all of them.
        ArrayList<Card> all = new ArrayList<>(g.player.getTaken());
        all.addAll(g.opponent.getTaken());
        g.player.getTaken().clear();
        g.opponent.getTaken().clear();
        for (Card card : all) (playerCards == null || playerCards.contains(card) ? g.player : g.opponent).getTaken().add(card);
    }

    private AlertDialog resultDialog() {
        // The latest dialog must be an AndroidX AlertDialog that is still showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void quickPlayIsOneGameAgainstTheCpuToItsPoints() {
        GameScreen g = start(GameScreen.class, -1, -1);
        idle(8000);
        // After the deal the trump card is face up and placed 80 to the left of the table centre.
        CardSprite trump = g.cardSprites.get(g.gameRound.getTrump());
        assertTrue(faceUp(g, g.gameRound.getTrump()));
        assertEquals(g.tableCenter[0] - 80, trump.getX(), 0.01f);
        int[][] mine = {g.p1HandLeft, g.p1HandMid, g.p1HandRight}, cpu = {g.p2HandLeft, g.p2HandMid, g.p2HandRight};
        // Player cards sit at their slot's y and face up, and CPU cards sit at their slot's x and
        // face down.
        for (int k = 0; k < 3; k++) {
            assertEquals(mine[k][1], g.cardSprites.get(g.player.getHand().get(k)).getY(), 0.01f);
            assertTrue(faceUp(g, g.player.getHand().get(k)));
            assertEquals(cpu[k][0], g.cardSprites.get(g.opponent.getHand().get(k)).getX(), 0.01f);
            assertFalse(faceUp(g, g.opponent.getHand().get(k)));
        }
        int plays = 0;
        // The flip sounds have played six times in total by this point, and during play the points
        // label is attached and an AdView is in the window.
        for (Object sound : g.flipSounds) plays += ((Sound) sound).getPlayCount();
        assertEquals(6, plays);
        assertTrue(g.pointsLabel.hasParent());
        assertNotNull(find(g.getWindow().getDecorView(), AdView.class));

        playOut(g);
        // Playing the game out leaves 20 ms on the vibrator, and the no_cards_on_deck toast is the
        // only toast shown.
        assertEquals(20, shadowOf((Vibrator) g.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(g.getString(R.string.no_cards_on_deck), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        idle(7000);
        // After the count all 40 cards are taken and the two scores sum to 120. The status label
        // joins them with two spaces, and B_WIN is 1 only when the player scored more.
        int p = g.gameRound.countPoints(g.player), o = g.gameRound.countPoints(g.opponent);
        assertEquals(40, g.player.getTaken().size() + g.opponent.getTaken().size());
        assertEquals(120, p + o);
        assertEquals(p + "  " + o, g.statusLabel.getText().toString());
        assertTrue(g.statusLabel.hasParent());
        assertEquals(p > o ? 1 : 0, prefs.getInt("com.dalritec.fenvitec.B_WIN", 0));
        assertTrue(g.backButton.hasParent());
        // At the end the ad is gone from the window, and a tap on the back button finishes the
        // screen.
        assertNull(find(g.getWindow().getDecorView(), AdView.class));
        tap(g, g.backButton.getX() + 20, g.backButton.getY() + 20);
        idle(10);
        assertTrue(g.isFinishing());
    }

    @Test
    public void playShowsTheResultAfterEachGameAndGoesAgainWithTheTally() {
        // A zero-zero tally makes this a series game.
        GameScreen g = start(GameScreen.class, 0, 0);
        playOut(g);
        idle(3000);
        int p = g.gameRound.countPoints(g.player), o = g.gameRound.countPoints(g.opponent);
        int won = p > o ? 1 : 0, lost = p < o ? 1 : 0;
        AlertDialog dialog = resultDialog();
        // The expected message fills the round_result template: {0} and {1} get the points, and
        // {2} gets match_result filled with the wins. For 70 to 50 that means won 1 and lost 0.
        assertEquals(g.getString(R.string.round_result).replace("{0}", "" + p).replace("{1}", "" + o)
                .replace("{2}", g.getString(R.string.match_result).replace("{0}", "" + won).replace("{1}", "" + lost)),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes this screen and starts another GameScreen. Its Intent
        // carries the updated tally and keeps seriesMode on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(g.isFinishing());
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(GameScreen.class.getName(), next.getComponent().getClassName());
        GameScreen second = Robolectric.buildActivity(GameScreen.class, next).setup().get();
        assertEquals(won, second.playerWins);
        assertEquals(lost, second.opponentWins);
        assertTrue(second.seriesMode);
        idle(2500);
        // the CPU leads the second game unless the first was drawn
        assertSame(won + lost == 1 ? second.opponent : second.player, second.currentPlayer);
    }

    @Test
    public void playEndsAtThreeWinsWithOnlyTheMainMenu() {
        GameScreen g = start(GameScreen.class, 2, 2);
        playOut(g);
        // Giving every taken card to the player wins this game, the third win.
        deal(g, null);
        idle(3000);
        AlertDialog dialog = resultDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("3"));
        // Once the series is won, the dialog hides the positive button, B_WIN3 becomes 1 and B_WIN
        // stays 0. The negative button finishes the screen without starting another.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(1, prefs.getInt("com.dalritec.fenvitec.B_WIN3", 0));
        assertEquals(0, prefs.getInt("com.dalritec.fenvitec.B_WIN", 0));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(g.isFinishing());
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    @Test
    public void twoPlayersShareTheDeviceAndTiltShowsAHand() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The gravity sensor must exist before the screen starts, since the tilt events below go
        // only to listeners registered on it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        Game2pScreen g = start(Game2pScreen.class, -1, -1);
        idle(7000);
        Player one = g.player, two = g.opponent;
        assertFalse(faceUp(g, one.getHand().get(0)));
        // A negative x tilt shows player one's hand and a positive one shows player two's. A flat
        // device, {0, 0, 9}, shows neither.
        float[][] tilts = {{-9, 0, 0}, {0, 0, 9}, {9, 0, 0}};
        for (float[] tilt : tilts) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY)).setValues(tilt).build());
            assertEquals(tilt[0] < 0, faceUp(g, one.getHand().get(2)));
            assertEquals(tilt[0] > 0, faceUp(g, two.getHand().get(2)));
        }
        Card first = one.getHand().get(0), second = two.getHand().get(1);
        // Player two's first tap is ignored, as only player one's card reaches the table. Player
        // two's next tap then completes the trick.
        tapSlot(g, g.p2HandMid);
        tapSlot(g, g.p1HandLeft);
        idle(1500);
        assertEquals(Arrays.asList(first), g.gameRound.getTable());
        tapSlot(g, g.p2HandMid);
        idle(4000);
        // The trick winner leads next: both cards are in their taken pile, both hands are
        // refilled, and isPlayerTurn is true only when player one won.
        Player winner = g.currentPlayer;
        assertEquals(Arrays.asList(first, second), winner.getTaken());
        assertFalse(one.getHand().contains(CardSlots.EMPTY_CARD) || two.getHand().contains(CardSlots.EMPTY_CARD));
        assertEquals(winner == one, g.isPlayerTurn());
    }

    @Test
    public void theCpuPlaysByItsLevel() {
        String[] levels = {"EASY", "MEDIUM", "HARD"};
        for (int level = 0; level < 3; level++) {
            // Each pass stores one level and starts a game at one win to none, where the CPU
            // leads.
            prefs.edit().putString("com.dalritec.fenvitec.B_LEVEL", "com.dalritec.fenvitec." + levels[level]).commit();
            GameScreen g = start(GameScreen.class, 1, 0);
            idle(9000);
            // The AI routine for that level, run on the same state, returns a one-based slot, and
            // the card in that slot must be the one the CPU plays.
            int slot = level == 0 ? FenvitecAi.chooseCardBasic(g.gameRound, g.opponent)
                    : level == 1 ? FenvitecAi.chooseCardPriority(g.gameRound, g.opponent) : FenvitecAi.chooseCardAdvanced(g.gameRound, g.opponent);
            Card expected = g.opponent.getHand().get(slot - 1);
            idle(2500);
            assertEquals(Arrays.asList(expected), g.gameRound.getTable());
            assertTrue(faceUp(g, expected));
            assertTrue(g.isPlayerTurn());
            // Each screen is finished before the next level's game starts.
            g.finish();
        }
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        GameScreen g = start(GameScreen.class, -1, -1);
        // dialog_no closes the confirmation and keeps the game open, while dialog_ok finishes it.
        g.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.dalritec.scopacore.R.id.dialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(g.isFinishing());
        g.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.dalritec.scopacore.R.id.dialog_ok).performClick();
        assertTrue(g.isFinishing());
    }

    @Test
    public void briscolaSettingsTakeEffect() throws Exception {
        // The settings are the francesi deck, no sound, no vibration, debug on and no points
        // shown.
        prefs.edit().putString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.francesi").putBoolean("com.dalritec.fenvitec.SOUND", false)
                .putBoolean("com.dalritec.fenvitec.VIBRATION", false).putBoolean("com.dalritec.fenvitec.DEBUG", true)
                .putBoolean("com.dalritec.fenvitec.SHOWPOINT", false).commit();
        GameScreen g = start(GameScreen.class, -1, -1);
        idle(7000);
        // Reflection reads the private texture of the card-back region and that atlas's bitmap
        // sources, to check that the back image comes from the francesi folder.
        java.lang.reflect.Field texture = TextureRegion.class.getDeclaredField("mTexture");
        java.lang.reflect.Field sources = TextureAtlas.class.getDeclaredField("bitmapProviders");
        texture.setAccessible(true);
        sources.setAccessible(true);
        assertEquals("[BitmapAssets(gfx/cards/francesi/retro.png)]", "" + sources.get(texture.get(BriscolaActivity.deckCard.getTextureRegion())));
        // With these settings there are no flip sounds, and the progress bar and the points and
        // cards labels are not attached. Debug shows the CPU's hand face up.
        assertNull(g.flipSounds);
        assertFalse(g.progressBar.hasParent() || g.pointsLabel.hasParent() || g.cardsLabel.hasParent());
        for (Card card : g.opponent.getHand()) assertTrue(faceUp(g, card));
        // A tap plays a card to the table without any vibration.
        tapSlot(g, g.p1HandLeft);
        assertEquals(1, g.gameRound.getTable().size());
        assertEquals(0, shadowOf((Vibrator) g.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void drawsAndTheScoreReachTheScoreTracker() {
        GameScreen g = start(GameScreen.class, -1, -1);
        playOut(g);
        // aces, the three of suit 1 and the nines of suits 1 and 2: 60 points each side
        deal(g, Arrays.asList(new Card(1, 1), new Card(2, 1), new Card(3, 1), new Card(4, 1), new Card(1, 3), new Card(1, 9), new Card(2, 9)));
        idle(3000);
        // An even split is a draw: B_DRAW becomes 1 and B_WIN stays 0.
        assertEquals("60  60", g.statusLabel.getText().toString());
        assertEquals(1, prefs.getInt("com.dalritec.fenvitec.B_DRAW", 0));
        assertEquals(0, prefs.getInt("com.dalritec.fenvitec.B_WIN", 0));
        // The best score is read from the preference key that ends in .MAX_B_POINTS, the last one
        // found if there are several, and it must be 60 × 20 = 1200.
        int best = 0;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) if (entry.getKey().endsWith(".MAX_B_POINTS")) best = (Integer) entry.getValue();
        assertEquals(60 * 20, best);
    }
}

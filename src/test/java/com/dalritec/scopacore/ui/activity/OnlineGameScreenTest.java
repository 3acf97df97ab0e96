/*
 * Robolectric tests run two online game screens against each other, or one screen fed hand-built
 * messages, and check what each side shows and records. OnlineDriver pairs the screens, plays
 * whole games, taps the surface and idles the main looper. The tests then read scores, toasts,
 * dialogs, the default shared preferences, and the achievement and leaderboard values that Games
 * reports. The driver field d keeps the controllers and inboxes that a test needs later, for
 * example to destroy a screen through its lifecycle. The receive helper builds a raw message from
 * a kind character and a payload, so deck and move handling can be tested without a peer.
 */
package com.dalritec.scopacore.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Deck;
import com.dalritec.scopacore.model.Player;
import com.dalritec.scopacore.ui.MsgDialog;
import com.dalritec.scopacore.util.AchieveUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameScreenTest {
    private final OnlineDriver d = new OnlineDriver();

    /**
     * Checks the end-of-game state on one screen. Integer.compare picks the toast: puntiP1 7 and
     * puntiP2 4 give toast_vittoria, 4 and 7 give toast_sconfitta, and equal scores give
     * toast_patta. The total label must read both scores joined by three spaces, as in "7   4",
     * and must be attached to a parent.
     */
    private static void assertResultToast(OnlineGameScreen s) {
        int r = Integer.compare(s.puntiP1, s.puntiP2);
        assertTrue(ShadowToast.showedToast(s.getString(r > 0 ? R.string.toast_vittoria : r < 0 ? R.string.toast_sconfitta : R.string.toast_patta)));
        assertEquals(s.puntiP1 + "   " + s.puntiP2, s.tot.getText().toString());
        assertNotNull(s.tot.getParent());
    }

    @Test
    public void quickGamesPairAndPlayAWholeGame() {
        OnlineGameScreen[] s = d.quickGame();
        // Starting the paired game leaves 200 ms on the first screen's vibrator shadow. The
        // vibration-off test below expects 0 for the same step.
        assertEquals(200, shadowOf((Vibrator) s[0].getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        OnlineDriver.play(s[0], s[1]);
        assertResultToast(s[0]);
        assertResultToast(s[1]);
        // Each screen counts itself as player 1, so one side's scores are the other side's
        // swapped.
        assertEquals(s[0].puntiP1, s[1].puntiP2);
        assertEquals(s[0].puntiP2, s[1].puntiP1);
        // The expected leaderboard value is the higher of the two players' scores as
        // AchieveUtil.getPoints converts them. The bronze trophy is unlocked exactly when that
        // value reaches 25000.
        long best = 0;
        for (Player p : s[0].game.getPlayers()) {
            best = Math.max(best, s[0].achieveUtil.getPoints(p.getPunti()));
        }
        assertEquals(best, (long) Games.leaderboardBest(s[0], s[0].getString(R.string.leaderboard_best_gamers)));
        assertEquals(best >= 25000, Games.achievementUnlocked(s[0], s[0].getString(R.string.achievement_trofeo_di_bronzo)));
        // One game gives two steps, one from each screen. The online win achievement gains one
        // step unless the game was drawn.
        assertEquals(2, Games.achievementSteps(s[0], s[0].getString(R.string.achievement_assiduo_online)));
        assertEquals(s[0].puntiP1 == s[0].puntiP2 ? 0 : 1, Games.achievementSteps(s[0], s[0].getString(R.string.achievement_vittorioso_online)));
        boolean draw = s[0].puntiP1 == s[0].puntiP2; // both screens count in the one application's preferences
        // On a win only the winning screen adds to WIN and neither screen adds to DRAW. On a draw
        // both screens add to DRAW, giving 2.
        assertEquals(draw ? 0 : 1, PreferenceManager.getDefaultSharedPreferences(s[0]).getInt(AchieveUtil.WIN, 0));
        assertEquals(draw ? 2 : 0, PreferenceManager.getDefaultSharedPreferences(s[0]).getInt(AchieveUtil.DRAW, 0));
        assertEquals(!draw, Games.achievementUnlocked(s[0], s[0].getString(R.string.achievement_la_prima_vittoria)));
    }

    @Test
    public void invitedFriendJoinsThroughTheMainScreenAndPlays() {
        // The guest side starts from the main screen, which is signed in and then paused and
        // resumed. d.open brings up the host screen from the menu intent.
        ActivityController<com.dalritec.fenvitec.ui.activity.MainScreen> main =
                Robolectric.buildActivity(com.dalritec.fenvitec.ui.activity.MainScreen.class).setup();
        OnlineDriver.signIn(main.get());
        main.pause().resume();
        OnlineGameScreen host = d.open(OnlineDriver.fromMenu(false));
        OnlineDriver.result(main.get(), d.inboxes.get(0)); // accepted in the inbox
        // Accepting the invitation starts the online screen, whose intent opens the guest. Closing
        // the waiting rooms lets both sides begin play.
        OnlineGameScreen guest = d.open(OnlineDriver.onlineScreenStarted());
        d.closeWaitingRooms();
        OnlineDriver.play(host, guest);
        assertResultToast(host);
        assertResultToast(guest);
        assertEquals(host.puntiP1, guest.puntiP2);
    }

    @Test
    public void chatTextReachesTheOtherScreen() {
        OnlineGameScreen[] s = d.quickGame();
        // A tap at 50,50 on the surface opens the chat dialog.
        OnlineDriver.tap(s[0], 50, 50);
        MsgDialog dialog = (MsgDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.msg)).setText("ciao");
        dialog.findViewById(R.id.msg_send).performClick();
        // idle(0) runs the tasks already queued on the main looper, which delivers the text to the
        // second screen. There it plays the pop sound once and toasts the text after a prefix and
        // a colon.
        OnlineDriver.idle(0);
        assertEquals(1, s[1].pop.getPlayCount());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": ciao"));
        // Opening the chat on the receiving screen loads the message list into a web view as HTML,
        // where the text follows the closing span of the sender part.
        OnlineDriver.tap(s[1], 50, 50);
        String list = shadowOf(((MsgDialog) ShadowDialog.getLatestDialog()).getMsgList()).getLastLoadDataWithBaseURL().data;
        assertTrue(list, list.contains("</span>: ciao"));
    }

    @Test
    public void backAsksToQuitAndTheOtherSideIsToldThePeerLeft() {
        OnlineGameScreen[] s = d.quickGame();
        // Back shows a confirmation dialog, and its OK button finishes the screen.
        s[0].onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(s[0].isFinishing());
        // Once the first screen has gone through pause, stop and destroy and the looper runs, the
        // second screen shows the peer_left alert.
        d.controllers.get(s[0]).pause().stop().destroy();
        OnlineDriver.idle(0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s[1].getString(R.string.peer_left), shadowOf(alert).getMessage().toString());
        // Confirming that alert finishes the second screen, and the side left behind gains one
        // step of the online win achievement.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OnlineDriver.idle(0);
        assertTrue(s[1].isFinishing());
        assertEquals(1, Games.achievementSteps(s[1], s[1].getString(R.string.achievement_vittorioso_online)));
    }

    @Test
    public void cancellingTheFriendPickerClosesTheScreen() {
        OnlineGameScreen s = Robolectric.buildActivity(com.dalritec.fenvitec.ui.activity.OnlineGameScreen.class,
                OnlineDriver.fromMenu(false)).setup().get();
        // The first activity started for a result is answered through OnlineDriver.result. The
        // next one, the friend picker, is then cancelled, and a cancelled picker finishes the
        // screen.
        OnlineDriver.result(s, shadowOf(s).getNextStartedActivityForResult().intent);
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(s.isFinishing());
    }

    @Test
    public void onlineStartDoesNotVibrateWithVibrationOff() {
        // Vibration is turned off before the screens are created, so the online start leaves the
        // vibrator at 0 ms. One of the two screens must still accept touches for the first move.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean(GameProps.PREF_VIBRATION, false).commit();
        OnlineGameScreen[] s = d.quickGame();
        assertTrue(s[0].isTouchEnabled() || s[1].isTouchEnabled());
        assertEquals(0, shadowOf((Vibrator) s[0].getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * Delivers one message as raw bytes. The kind character is written as a single byte, a byte
     * array is then copied as it is, any other object is Java-serialized, and null adds nothing.
     * For example, 'M' with {0, 1} gives three bytes. The 3000 ms idle lets the work the message
     * starts finish before the next step.
     */
    private static void receive(OnlineGameScreen s, char kind, Object data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(kind);
        if (data instanceof byte[]) {
            bytes.write((byte[]) data);
        } else if (data != null) {
            new ObjectOutputStream(bytes).writeObject(data);
        }
        s.onRealTimeMessageReceived(new RealTimeMessage(bytes.toByteArray()));
        OnlineDriver.idle(3000);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deckAndMoveMessages() throws IOException {
        OnlineGameScreen s = d.open(OnlineDriver.fromMenu(true)); // alone in its room
        // drawn from the top: the table, the opponent's hand, then this player's hand
        List<Card> top = Arrays.asList(new Card(2, 1), new Card(2, 4), new Card(2, 2), new Card(2, 3),
                new Card(1, 5), new Card(3, 10), new Card(3, 9), new Card(4, 7), new Card(1, 3), new Card(4, 8));
        // The ten listed cards are taken out of a full deck and pushed back in reverse order, so
        // the first in the list ends on top. Card(4, 8) is pushed first and Card(2, 1) last, so
        // Card(2, 1) is drawn first.
        Deck deck = new Deck();
        Stack<Card> cards = deck.getCards();
        cards.removeAll(top);
        for (int i = top.size() - 1; i >= 0; i--) {
            cards.push(top.get(i));
        }
        // A second deck, with a Date added among its cards through a raw Stack view.
        Deck tampered = new Deck();
        ((Stack) tampered.getCards()).add(new java.util.Date());
        receive(s, 'D', deck);
        receive(s, 'D', tampered); // a class outside the deck's is refused
        // 'S' carries only its kind byte. After it the table starts with the top four cards of the
        // first deck, so the tampered one did not replace it.
        receive(s, 'S', null);
        assertEquals("[C(seme 2 - value 1), C(seme 2 - value 4), C(seme 2 - value 2), C(seme 2 - value 3)]",
                s.game.getTable().getTableCards().subList(0, 4).toString());
        // A move is two bytes: the hand position, then the chosen capture, with -1 for none.
        // Positions stay fixed after a card leaves, so 0, 1 and 2 name the 5, the 10 and the 9 in
        // turn.
        receive(s, 'M', new byte[] { 0, 1 }); // the 5 takes the second of its captures, 2+3
        // The opponent's captures land in players.get(0), so the sending side is index 0 in this
        // game's player list.
        assertEquals("[C(seme 2 - value 2), C(seme 2 - value 3), C(seme 1 - value 5)]",
                s.game.getPlayers().get(0).getPunti().getCards().toString());
        // After the opponent's move this screen's player may tap. The 10 pixel offset from each
        // stored slot point lands on that slot's card.
        assertTrue(s.isTouchEnabled());
        OnlineDriver.tap(s, s.p1c1[0] + 10, s.p1c1[1] + 10); // the 7 takes nothing
        OnlineDriver.idle(3000);
        receive(s, 'M', new byte[] { 1, -1 }); // the 10 takes nothing
        // The table now holds the two cards the 5 left, then the 7 and the 10 in the order they
        // were played.
        assertEquals("C(seme 2 - value 1) C(seme 2 - value 4) C(seme 4 - value 7) C(seme 3 - value 10) ", OnlineDriver.table(s));
        OnlineDriver.tap(s, s.p1c2[0] + 10, s.p1c2[1] + 10); // the 3 takes nothing
        OnlineDriver.idle(3000);
        receive(s, 'M', new byte[] { 2, -1 }); // the 9 takes nothing
        // The texture count is taken before the capture choice, and the same count is expected
        // after the choice and the next deal.
        int textures = GameDriver.textures(s);
        OnlineDriver.tap(s, s.p1c3[0] + 10, s.p1c3[1] + 10); // the hand's last card, the 8, takes 1+4+3 or 1+7
        OnlineDriver.idle(1500); // time to choose
        // A tap at 320,110 picks one of the offered captures.
        OnlineDriver.tap(s, 320, 110);
        OnlineDriver.idle(3000);
        for (Player p : s.game.getPlayers()) {
            assertEquals(3, p.sizeMano()); // the next hand is dealt once the pick is made
        }
        assertEquals(textures, GameDriver.textures(s));
    }
}

package com.dalritec.scopacore.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.util.AchieveUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.StandInScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: runs classic online screens, answers the Play services screens they open, and plays their turns by touch. */
public class OnlineDriver {
    /**
     * Requests with this action are held back, not answered at once, and only answered in
     * closeWaitingRooms, so both players get into the room first.
     */
    static final String WAITING_ROOM = "com.google.android.gms.games.WAITING_ROOM";
    static final String INBOX = "com.google.android.gms.games.INVITATION_INBOX";
    /**
     * Insertion order keeps rooms answered in the order the screens opened; a screen has at most
     * one entry, and a later waiting room from it replaces the earlier one.
     */
    final Map<Activity, Intent> waitingRooms = new LinkedHashMap<>();
    public final List<Intent> inboxes = new ArrayList<>();
    /**
     * Kept so a test can later take a screen through pause, stop and destroy.
     */
    final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();

    public OnlineDriver() {
        try { // AchieveUtil keeps the first application it was given; each test has a new one
            java.lang.reflect.Field f = AchieveUtil.class.getDeclaredField("achieveUtil");
            f.setAccessible(true);
            // The static field is cleared, so the next getInstance binds to this test's
            // application.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A failed reset fails the test instead of letting the old application's instance leak
            // in.
            throw new AssertionError(e);
        }
    }

    /** Signs the application's account in as the sign-in screen's result does. */
    public static void signIn(Activity activity) {
        // The returned result is not kept; the call is made only for the signed-in account it
        // leaves behind.
        Auth.GoogleSignInApi.getSignInResultFromIntent(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent());
    }

    /** The next online screen started since the last call (by a main screen), or null. */
    public static Intent onlineScreenStarted() {
        // Every started intent is taken off the queue, including ones that are not online screens,
        // so a later call never sees those again.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(com.dalritec.fenvitec.ui.activity.OnlineGameScreen.class.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The online screen's intent as the classic main menu starts it (vs, online, then quick game or friends); the menu then goes to the background. */
    public static Intent fromMenu(boolean quick) {
        ActivityController<?> menu = Robolectric.buildActivity(com.dalritec.fenvitec.ui.activity.MainScreen.class).setup();
        menu.get().findViewById(R.id.vs).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the second dialog exists before it is looked up as the latest.
        idle(0);
        // Positive picks the quick game, negative picks friends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(quick ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        menu.pause();
        return onlineScreenStarted();
    }

    /** Two quick-game screens paired and started. */
    OnlineGameScreen[] quickGame() {
        OnlineGameScreen a = open(fromMenu(true));
        OnlineGameScreen b = open(fromMenu(true));
        // Only called after both screens are open, because the second screen is the one that fills
        // the room.
        closeWaitingRooms();
        return new OnlineGameScreen[] { a, b };
    }

    /** Starts a classic online screen and answers the screens it opens. */
    public OnlineGameScreen open(Intent intent) {
        ActivityController<?> c = Robolectric.buildActivity(com.dalritec.fenvitec.ui.activity.OnlineGameScreen.class, intent).setup();
        OnlineGameScreen screen = (OnlineGameScreen) c.get();
        controllers.put(screen, c);
        answer(screen);
        return screen;
    }

    /** The stand-in screens the given screen opened return their result; waiting rooms stay open until the room is full and inboxes (a main screen's) are kept. */
    void answer(Activity screen) {
        // Lets requests posted during setup reach the queue before it is read.
        idle(0);
        // Idling after each answer lets a follow-up request be queued, so the loop ends only once
        // nothing more is asked for.
        for (IntentForResult r; (r = shadowOf(screen).getNextStartedActivityForResult()) != null; idle(0)) {
            if (WAITING_ROOM.equals(r.intent.getAction())) {
                waitingRooms.put(screen, r.intent);
            } else if (INBOX.equals(r.intent.getAction())) {
                inboxes.add(r.intent);
            } else {
                result(screen, r.intent);
            }
        }
    }

    public static void result(Activity screen, Intent request) {
        // The result screen is built from the request itself, and its result code and data go back
        // to the requesting screen.
        Activity s = Robolectric.buildActivity(StandInScreen.class, request).setup().get();
        shadowOf(screen).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** The rooms are full: the waiting rooms return OK. */
    void closeWaitingRooms() {
        for (Map.Entry<Activity, Intent> e : waitingRooms.entrySet()) {
            result(e.getKey(), e.getValue());
        }
        waitingRooms.clear();
        // Four seconds of looper time pass, so delayed work after the room starts has run.
        idle(4000);
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs the tasks now due; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Touches the screen at camera coordinates. */
    static void tap(Activity screen, float x, float y) {
        GameDriver.touch(screen, x, y, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        idle(0);
    }

    /** Plays the game to its end: the side whose turn it is taps a card, and the first row of a chooser. Both tables agree at each turn. */
    static void play(OnlineGameScreen a, OnlineGameScreen b) {
        for (int guard = 0; ; guard++) {
            // At most 200 rounds of 3 s each, about 600 s of looper time.
            assertTrue("game stalled", guard < 200);
            idle(3000);
            // The game is over only when both screens say so; if just one has ended, the loop goes
            // on.
            if (a.game.end() && b.game.end()) {
                break;
            }
            // table() also checks that every card is drawn on its own place on both screens.
            assertEquals(table(a), table(b));
            OnlineGameScreen s = a.isTouchEnabled() ? a : b.isTouchEnabled() ? b : null;
            if (s == null) {
                // Neither side can touch, for example while a move is still on its way, so time
                // passes and the loop checks again.
                continue;
            }
            List<Card> hand = s.game.getCurrentPlayer().getMano();
            int slot = -1, captures = 0;
            // Empty hand places, NO_CARD, are skipped. With capture counts [0, 2, 1] the pick is
            // place 1, and with [0, 0, 0] it is place 0.
            for (int i = 0; i < 3; i++) { // a card that takes something, else the first card; the screen has 8 table places
                int n = hand.get(i).equals(GameProps.NO_CARD) ? -1 : s.game.getPrese(hand.get(i), s.game.getTable()).size();
                if (n >= 0 && (slot < 0 || captures == 0 && n > 0)) {
                    slot = i;
                    captures = n;
                }
            }
            // Hand cards are 160 apart from p1c1, and +10 lands inside the card; place 2 is tapped
            // at p1c1[0] + 330.
            tap(s, s.p1c1[0] + 160 * slot + 10, s.p1c1[1] + 10);
            // With more than one way to capture, a chooser opens, and (320,110) is its first row.
            if (captures > 1) {
                tap(s, 320, 110);
            }
        }
        // Lets work posted after the last move run before the caller checks scores and toasts.
        idle(6000);
    }

    /** The table cards and where each is shown; each must stand on its slot. */
    static String table(OnlineGameScreen s) {
        // Table index i is drawn at tc(i+1), and only eight places exist.
        int[][] slots = { s.tc1, s.tc2, s.tc3, s.tc4, s.tc5, s.tc6, s.tc7, s.tc8 };
        StringBuilder b = new StringBuilder();
        List<Card> cards = s.game.getTable().getTableCards();
        for (int i = 0; i < cards.size(); i++) {
            if (!cards.get(i).equals(GameProps.NO_CARD)) {
                float x = s.cardResolver.get(cards.get(i)).getX(), y = s.cardResolver.get(cards.get(i)).getY();
                // Positions are truncated to int before they are compared.
                assertEquals(cards.get(i) + " slot " + i, slots[i][0] + "," + slots[i][1], (int) x + "," + (int) y);
                // Empty places are left out, so the string lists only the cards, in table order.
                b.append(cards.get(i)).append(' ');
            }
        }
        return b.toString();
    }
}

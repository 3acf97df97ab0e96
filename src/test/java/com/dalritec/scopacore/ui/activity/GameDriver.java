package com.dalritec.scopacore.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalritec.fenvitec.ui.activity.MainScreen;
import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Player;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;

/** Test helper: starts a screen from MainScreen's button, taps the scene in camera coordinates, moves game time. */
public final class GameDriver {
    /**
     * Left x of the three hand slots in camera coordinates. tapSlot adds 80 so the tap lands
     * inside the card.
     */
    static final int[] SLOT_X = { 80, 240, 400 };

    /**
     * Builds a fresh MainScreen, clicks the button and returns the intent it started, or null if
     * it started none.
     */
    static Intent fromMain(int buttonId) {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The short idle runs work posted during setup before the screen is returned.
        idle(0.1);
        return screen;
    }

    static <T extends Activity> T start(Class<T> type, int buttonId) {
        return start(type, fromMain(buttonId));
    }

    static void idle(double seconds) {
        // Seconds become whole milliseconds, so 0.05 becomes 50 ms and anything below 1 ms is
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Touches the game surface at camera point (x, y). */
    static void tap(Activity screen, float x, float y) {
        // Only ACTION_DOWN is sent. The short idle lets the game react to it before the next step.
        touch(screen, x, y, MotionEvent.ACTION_DOWN);
        idle(0.05);
    }

    /** Dispatches the given actions to the game surface at camera point (x, y). */
    static void touch(Activity screen, float x, float y, int... actions) {
        // Throws a NullPointerException if the window holds no RenderSurfaceView.
        View view = find(screen.getWindow().getDecorView(), RenderSurfaceView.class);
        // Scales the 640 x 1024 camera to the view. For example, x 560 on a 320-wide view is sent
        // as 280. A view not yet laid out, with size 0, gets the camera point unchanged.
        float vx = view.getWidth() > 0 ? x * view.getWidth() / 640f : x;
        float vy = view.getHeight() > 0 ? y * view.getHeight() / 1024f : y;
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            MotionEvent event = MotionEvent.obtain(now, now, action, vx, vy, 0);
            view.dispatchTouchEvent(event);
            // The event is returned to the pool only after the view has handled it.
            event.recycle();
        }
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match, or null.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A hand slot: player 1 at y 875, player 2 at y 100. */
    static void tapSlot(BaseGameScreen screen, int slot, float y) {
        tap(screen, SLOT_X[slot] + 80, y);
    }

    /**
     * Returns the index of the first slot that does not hold NO_CARD, or -1 for an empty hand.
     */
    static int firstCard(Player player) {
        for (int i = 0; i < 3; i++) {
            if (!player.getMano().get(i).equals(GameProps.NO_CARD)) return i;
        }
        return -1;
    }

    /** The player's first card has come to rest in its slot at row y. */
    static boolean inHand(BaseGameScreen screen, Player player, float y) {
        int slot = firstCard(player);
        // The exact float comparison is true only once the card has finished moving to row y. An
        // empty hand gives false.
        return slot >= 0 && screen.cardResolver.get(player.getMano().get(slot)).getY() == y;
    }

    static boolean chooserOpen(BaseGameScreen screen) {
        for (int i = 0; i < screen.scene.getChildCount(); i++) {
            if (screen.scene.getChildByIndex(i).getClass().getSimpleName().equals("PresaMultipla")) return true;
        }
        return false;
    }

    /** Against the CPU: player 1 plays its first card when its turn comes and its cards lie in place and takes the first row of the chooser. */
    static void playToEnd(BaseGameScreen screen) {
        playToEndAnimation(screen);
        idle(9);
    }

    /** As playToEnd, up to the end animation (2.5 s after the last card), before its summary (4.5 s later). */
    static void playToEndAnimation(BaseGameScreen screen) {
        // 2000 rounds of 0.5 s cap the loop at 1000 s of game time, so a stuck game ends the loop
        // instead of hanging the test.
        for (int i = 0; i < 2000 && !screen.game.end(); i++) {
            if (chooserOpen(screen)) {
                tap(screen, 320, 225);
            } else if (screen.isTouchEnabled() && screen.game.getCurrentPlayer().equals(screen.player1) && inHand(screen, screen.player1, 750)) {
                tapSlot(screen, firstCard(screen.player1), 875);
            }
            idle(0.5);
        }
        // Three seconds cover the 2.5 s before the end animation.
        idle(3);
    }

    /** Two players: each plays its first card on its turn; after a single capture the table is tapped. */
    static void play2P(Game2PScreen screen) {
        for (int i = 0; i < 2000 && !screen.game.end(); i++) {
            if (chooserOpen(screen)) {
                tap(screen, 320, 225);
            } else if (screen.getTouchEnabled() == 1 && inHand(screen, screen.player1, 750)) {
                tapSlot(screen, firstCard(screen.player1), 875);
            } else if (screen.getTouchEnabled() == 2 && inHand(screen, screen.player2, -50)) {
                tapSlot(screen, firstCard(screen.player2), 100);
            } else if (screen.getTouchEnabled() == 0) {
                tap(screen, 320, 400);
            }
            idle(0.5);
        }
        // The final table tap, then 12 s to reach the summary.
        tap(screen, 320, 400);
        idle(12);
    }

    /** The strings of the Text entities attached to the scene. */
    static List<String> texts(BaseGameScreen screen) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < screen.scene.getChildCount(); i++) {
            IEntity e = screen.scene.getChildByIndex(i);
            if (e instanceof Text) texts.add(((Text) e).getText().toString());
        }
        return texts;
    }

    /** The number of textures the screen's texture manager keeps loaded. */
    public static int textures(BaseGameActivity screen) {
        try {
            // Reads AndEngine's private list of loaded textures by reflection. A missing field
            // fails the test with an AssertionError.
            java.lang.reflect.Field loaded = TextureManager.class.getDeclaredField("mTexturesLoaded");
            loaded.setAccessible(true);
            return ((List<?>) loaded.get(screen.getTextureManager())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean attached(BaseGameScreen screen, IEntity entity) {
        // Only direct children of the scene count. A null entity or a nested entity is not
        // attached.
        return entity != null && entity.getParent() == screen.scene;
    }

    /** Moves card to hand slot or table slot by swapping it with what is there, wherever it lies (deck, table, hands). */
    static void put(BaseGameScreen screen, Card card, List<Card> where, int index) {
        // Places are searched in this order: deck, table, hand 1, hand 2. The card swaps places
        // with whatever is in the target slot, so every card still appears once. A card found
        // nowhere leaves everything unchanged.
        List<List<Card>> places = new ArrayList<>();
        places.add(screen.game.getTable().getDeck().getCards());
        places.add(screen.game.getTable().getTableCards());
        places.add(screen.player1.getMano());
        places.add(screen.player2.getMano());
        for (List<Card> place : places) {
            int at = place.indexOf(card);
            if (at >= 0) {
                place.set(at, where.get(index));
                where.set(index, card);
                return;
            }
        }
    }

    private GameDriver() {
    }
}

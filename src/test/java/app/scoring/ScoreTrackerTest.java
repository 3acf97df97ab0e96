/*
 * Checks ScoreTracker end to end under Robolectric. Counters stored in the default preferences
 * file drive checkAchievements, and a fenvitec capture pile's score is saved as the best points
 * and posted to a leaderboard. The singleton is first reset by reflection, so it is built with
 * this test's context.
 */
package app.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import fenvitec.Card;
import fenvitec.CapturePile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreTrackerTest {
    @Test
    public void countersWrittenByTheGamesUnlockAchievementsAndTheScoreReachesTheLeaderboard() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Auth.GoogleSignInApi.getSignInResultFromIntent(GoogleSignIn.getClient(screen, null).getSignInIntent());
        java.lang.reflect.Field single = ScoreTracker.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null); // the singleton keeps the first context it is given: this test's
        ScoreTracker tracker = ScoreTracker.getInstance(screen.getApplicationContext());
        // The package name plus "_preferences" is the file the default shared preferences use, so
        // the tracker and the test see the same values.
        SharedPreferences prefs = screen.getSharedPreferences(screen.getPackageName() + "_preferences", Context.MODE_PRIVATE);

        // No counter exists yet, so the first increment returns 1.
        assertEquals(1, tracker.incrementCounter(prefs, "com.dalritec.fenvitec.WIN"));
        tracker.incrementCounter(prefs, "com.dalritec.fenvitec.NUM_SCOPE");
        tracker.checkAchievements(prefs);
        assertTrue(Games.achievementUnlocked(screen, screen.getString(2131755043))); // first win
        assertTrue(Games.achievementUnlocked(screen, screen.getString(2131755042))); // first sweep
        assertFalse(Games.achievementUnlocked(screen, screen.getString(2131755047))); // ten draws

        CapturePile pile = new CapturePile(1);
        pile.addCard(new Card(1, 7)); // 100 + 570 + settebello 5000
        pile.addCard(new Card(2, 3)); // 100
        pile.incrementScope(); // 6000
        tracker.submitFenvitecScore(prefs, pile);
        // The commented parts add up: 5670 for the first card, 100 for the second and 6000 for the
        // sweep give 11770.
        assertEquals(11770, prefs.getInt("com.dalritec.fenvitec.MAX_POINTS", 0));
        assertEquals(Long.valueOf(11770), Games.leaderboardBest(screen, screen.getString(2131755161)));
    }
}

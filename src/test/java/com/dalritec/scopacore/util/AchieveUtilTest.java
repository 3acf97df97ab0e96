/*
 * A Robolectric test of AchieveUtil on a signed-in plain activity. It bumps a stored counter,
 * uploads two scores, runs the awards check and steps an achievement, then reads the results back
 * from the default preferences and from Games.
 */
package com.dalritec.scopacore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Deck;
import com.dalritec.scopacore.model.Punti;
import com.dalritec.scopacore.ui.activity.OnlineDriver;
import com.google.android.gms.games.Games;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchieveUtilTest {

    @Test
    public void countersScoresAndUnlocksAreRecordedForTheSignedInAccount() {
        // The OnlineDriver is built and dropped before sign-in, and only its construction is used.
        new OnlineDriver();
        Activity a = Robolectric.setupActivity(Activity.class);
        OnlineDriver.signIn(a);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        AchieveUtil u = AchieveUtil.getInstance(a.getApplicationContext());
        // incrementa adds one to the stored counter and returns the new value, here 14 to 15.
        prefs.edit().putInt(AchieveUtil.NUM_SCOPE, 14).commit();
        assertEquals(15, u.incrementa(prefs, AchieveUtil.NUM_SCOPE));
        // Punti all holds every card of a new deck, and few holds one card. Uploading the larger
        // score first and then the smaller one checks that the best score, both in MAX_POINTS and
        // on the leaderboard, stays the larger one.
        Punti all = new Punti(1);
        all.add(new ArrayList<Card>(new Deck().getCards()));
        Punti few = new Punti(2);
        few.add(new Card(2, 3));
        u.uploadScore(prefs, all);
        u.uploadScore(prefs, few);
        long best = u.getPoints(all);
        assertEquals(best, prefs.getInt(AchieveUtil.MAX_POINTS, 0));
        assertEquals(best, (long) Games.leaderboardBest(a, a.getString(R.string.leaderboard_best_gamers)));
        // With these stored values the awards pass unlocks bronze and re_delle_scope, but not
        // dargento or maestro_di_scope.
        u.achiveAwards(prefs);
        assertTrue(Games.achievementUnlocked(a, a.getString(R.string.achievement_trofeo_di_bronzo)));
        assertFalse(Games.achievementUnlocked(a, a.getString(R.string.achievement_trofeo_dargento)));
        assertTrue(Games.achievementUnlocked(a, a.getString(R.string.achievement_re_delle_scope)));
        assertFalse(Games.achievementUnlocked(a, a.getString(R.string.achievement_maestro_di_scope)));
        // Each incrementAchieve call adds one step.
        u.incrementAchieve(a.getString(R.string.achievement_assiduo_online));
        u.incrementAchieve(a.getString(R.string.achievement_assiduo_online));
        assertEquals(2, Games.achievementSteps(a, a.getString(R.string.achievement_assiduo_online)));
    }
}

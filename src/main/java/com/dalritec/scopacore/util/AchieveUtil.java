/*
 * Keeps the player's game statistics as integer counters in SharedPreferences and reports them to
 * the Google Play Games leaderboard and achievement clients. It is a lazily created singleton
 * whose static Context serves every string lookup and Games call. Each Games call uses the last
 * signed-in Google account. uploadScore turns a Punti result into a score through getPoints,
 * raises the stored maximum if that score beats it, and submits the score. achiveAwards then
 * unlocks achievements from the stored counters, so calling it after uploadScore lets a new
 * maximum count.
 */
package com.dalritec.scopacore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Punti;
import com.dalritec.scopacore.model.util.GameUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.io.Serializable;
import java.util.ArrayList;

public class AchieveUtil implements GameProps, Serializable {

    private static final long serialVersionUID = 9001351369061321031L;

    /**
     * These keys name the counters that incrementa raises and that achiveAwards compares against
     * thresholds. MAX_POINTS is written only by uploadScore.
     */
    public static final String NUM_PARTITE = "com.dalritec.fenvitec.NUM_PARTITE";
    public static final String WIN = "com.dalritec.fenvitec.WIN";
    public static final String DRAW = "com.dalritec.fenvitec.DRAW";
    public static final String LOST = "com.dalritec.fenvitec.LOST";
    public static final String NUM_SCOPE = "com.dalritec.fenvitec.NUM_SCOPE";
    public static final String MAX_POINTS = "com.dalritec.fenvitec.MAX_POINTS";

    private static AchieveUtil achieveUtil = null;
    /**
     * The context is static, so it is shared by the single instance and kept for the life of the
     * process.
     */
    private static Context context;

    /**
     * @param con Context
     */
    private AchieveUtil(final Context con) {
        AchieveUtil.context = con;
    }

    /**
     * @param con Context
     * @return AchieveUtil
     */
    public static AchieveUtil getInstance(Context con) {
        // Only the first call creates the instance and stores its context; the context passed in
        // any later call is ignored.
        if (AchieveUtil.achieveUtil == null) {
            AchieveUtil.achieveUtil = new AchieveUtil(con);
        }
        return AchieveUtil.achieveUtil;
    }

    /**
     * @param prefs myPreferences
     * @param punteggio punti
     */
    public void uploadScore(final SharedPreferences prefs, final Punti punteggio) {
        long myScore = this.getPoints(punteggio);
        Log.i("com.dalritec.fenvitec", "MY SCORE: " + myScore);
        // A missing key counts as 0. Only a strictly higher score replaces the stored maximum; for
        // example, a stored 30000 followed by a score of 31200 stores 31200. The score is narrowed
        // to int when stored.
        if (myScore > prefs.getInt(AchieveUtil.MAX_POINTS, 0)) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt(AchieveUtil.MAX_POINTS, (int) myScore);
            prefsEditor.commit();
        }
        Log.d("com.dalritec.fenvitec", "Uploading score..");
        // The score is submitted on every call, whether or not it set a new local maximum.
        Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context)).submitScoreImmediate(context.getString(R.string.leaderboard_best_gamers), myScore);
    }

    /**
     * @param prefs preferences
     */
    public void achiveAwards(final SharedPreferences prefs) {
        // The tiers add up: a stored maximum of 40000 meets the 25000 and 35000 thresholds, so it
        // unlocks both bronze and silver. Every threshold that is met is unlocked again on each
        // call.
        if (prefs.getInt(AchieveUtil.MAX_POINTS, 0) >= 25000) {
            this.achieve(context.getString(R.string.achievement_trofeo_di_bronzo));
        }
        if (prefs.getInt(AchieveUtil.MAX_POINTS, 0) >= 35000) {
            this.achieve(context.getString(R.string.achievement_trofeo_dargento));
        }
        if (prefs.getInt(AchieveUtil.MAX_POINTS, 0) >= 50000) {
            this.achieve(context.getString(R.string.achievement_trofeo_doro));
        }
        // A single win satisfies this check; the check at 50 wins is separate.
        if (prefs.getInt(AchieveUtil.WIN, 0) >= 1) {
            this.achieve(context.getString(R.string.achievement_la_prima_vittoria));
        }
        if (prefs.getInt(AchieveUtil.NUM_SCOPE, 0) >= 1) {
            this.achieve(context.getString(R.string.achievement_la_prima_fenvitec));
        }
        if (prefs.getInt(AchieveUtil.NUM_SCOPE, 0) >= 15) {
            this.achieve(context.getString(R.string.achievement_re_delle_scope));
        }
        if (prefs.getInt(AchieveUtil.NUM_SCOPE, 0) >= 50) {
            this.achieve(context.getString(R.string.achievement_maestro_di_scope));
        }

        if (prefs.getInt(AchieveUtil.NUM_PARTITE, 0) >= 100) {
            this.achieve(context.getString(R.string.achievement_assiduo));
        }
        if (prefs.getInt(AchieveUtil.WIN, 0) >= 50) {
            this.achieve(context.getString(R.string.achievement_vittorioso));
        }
        if (prefs.getInt(AchieveUtil.DRAW, 0) >= 10) {
            this.achieve(context.getString(R.string.achievement_ne_carne_ne_pesce));
        }
    }

    /**
     * @param prefs preferences
     * @param pref key
     * @return incremented value
     */
    public int incrementa(final SharedPreferences prefs, final String pref) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // A missing key starts at 0, so the first call stores and returns 1. The new value is
        // committed before it is returned.
        int num = prefs.getInt(pref, 0) + 1;
        prefsEditor.putInt(pref, num);
        prefsEditor.commit();
        return num;
    }

    /**
     * @param punteggio punti 
     * @return points
     */
    public long getPoints(final Punti punteggio) {
        ArrayList<Card> single = punteggio.getCards();
        // Score is 100 per captured card plus, for each card of suit 1, 500 and ten times its
        // value; each won point category adds 5000 and each fenvitec adds 6000.
        long points = single.size() * 100;
        // Worked example: 20 captured cards give 2000. If two of them are of suit SEME_DENARA with
        // values 7 and 1, they add 570 and 510, for a total of 3080.
        for (Card temp : single) {
            if (temp.getSeme() == SEME_DENARA) {
                points += (500 + temp.getValue() * 10);
            }
        }
        // A category adds 5000 only when its GameUtils function returns exactly 1; any other
        // return adds nothing.
        if (GameUtils.puntoPrimiera(single) == 1) {
            points += 5000;
        }
        if (GameUtils.puntoCarte(single) == 1) {
            points += 5000;
        }
        if (GameUtils.puntoDenara(single) == 1) {
            points += 5000;
        }
        if (GameUtils.puntoSettebello(single) == 1) {
            points += 5000;
        }
        // Continuing the example, winning two categories and making one fenvitec gives 3080 +
        // 10000 + 6000 = 19080.
        points += punteggio.getNumScope() * 6000;
        return points;
    }

    /**
     * Increments achieve
     *
     * @param achieveId achieve Id to increment
     */
    public void incrementAchieve(String achieveId) {
        Log.d("com.dalritec.fenvitec", "increment achieve..");
        // Unlike achieve, this advances an incremental achievement by one step rather than
        // unlocking it outright.
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).increment(achieveId, 1);
    }

    /**
     * Unlocks achieve
     *
     * @param achieveId achieve Id to unlock
     */
    private void achieve(String achieveId) {
        Log.d("com.dalritec.fenvitec", "Unlocking achieve..");
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlock(achieveId);
    }

}

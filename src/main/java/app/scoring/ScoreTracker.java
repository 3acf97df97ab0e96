/*
 * Computes end-of-game scores for two game modes, keeps each mode's best score in shared
 * preferences, and sends scores and achievements to Google Play Games. getInstance creates a
 * single instance. The Context from the first call is kept in a static field and used for every
 * later string lookup and Play Games call; contexts passed on later calls are ignored.
 * submitFenvitecScore and submitBriscolaScore each compute a score, raise the stored maximum when
 * it is beaten, and then submit to a leaderboard. Only the fenvitec path goes on to run
 * checkAchievements, which compares stored counters and maxima against fixed thresholds.
 */
package app.scoring;

import fenvitec.Card;
import fenvitec.CapturePile;
import fenvitec.Scoring;

import com.google.android.gms.games.Games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreTracker implements Serializable {

    private static ScoreTracker instance = null;
    private static Context context = null;

    private ScoreTracker(Context context) {
        ScoreTracker.context = context;
    }

    public static ScoreTracker getInstance(Context context) {
        // The context is captured only when the instance is first created.
        if (null == instance) instance = new ScoreTracker(context);
        return instance;
    }

    private long computeFenvitecScore(CapturePile cp) {
        // +100 for each card
        ArrayList<Card> captured = cp.getCards();
        // Example: 20 captured cards give 2000. Four suit-1 cards valued 1, 5, 7 and 10 add
        // 510+550+570+600 = 2230, for 4230. Two bonuses add 10000 and two scope add 12000, for a
        // total of 26230.
        long score = captured.size()*100;

        // +(N*10 + 500) for each card of suit 1, where N
        // is the value of that card
        for (Card card : captured) {
            if (card.getSuit()==1) score+=(long) (card.getValue()*10 + 500);
        }

        // +5000 for each "bonus" (primiera, cards, denari, 7 di denari)
        if (Scoring.primiera(captured)==1) score+=5000;
        // Each bonus, like the primiera check above, counts only when the Scoring method returns
        // exactly 1; any other result adds nothing.
        if (Scoring.cardsBonus(captured)==1) score+=5000;
        if (Scoring.denariBonus(captured)==1) score+=5000;
        if (Scoring.settebelloBonus(captured)==1) score+=5000;

        // +6000 for each fenvitec made
        score += cp.getScopeCount()*6000;

        return score;
    }
    private long computeBriscolaScore(SharedPreferences prefs, int cardvalues) {
        long score;
        // The difficulty setting defaults to MEDIUM when absent and selects the multiplier: EASY
        // 10, MEDIUM 20, HARD 30. For example, 80 card points on HARD give 2400.
        String level = prefs.getString("com.dalritec.fenvitec.B_LEVEL","com.dalritec.fenvitec.MEDIUM");

        switch (level) {
            case "com.dalritec.fenvitec.EASY":
                score = cardvalues*10;
                break;
            case "com.dalritec.fenvitec.MEDIUM":
                score = cardvalues*20;
                break;
            case "com.dalritec.fenvitec.HARD":
                score = cardvalues*30;
                break;
            // An unrecognized level string leaves the raw card points unscaled.
            default:
                score = cardvalues;
        }

        return score;
    }


    // Unlocking Achievements
    private void unlockAchievement(String id) {
        Log.d("com.cardmaker.fenvitec","Unlocking achieve..."+id);
        // Any exception, including the case with no signed-in account, is caught and logged, so a
        // failed unlock never reaches the caller.
        try {
            GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(context);
            Games.getAchievementsClient(context,acc).unlock(id);
        }catch (Exception e) {
            Log.e("GoogleSignIn","Not signed in",e);
        }
    }
    /**
     * The thresholds are tiered and each is tested on its own, so a MAX_POINTS of 40000 unlocks
     * both the 25000 and 35000 achievements. Every qualifying achievement is requested again on
     * each call, even if it was unlocked before.
     */
    public void checkAchievements(SharedPreferences prefs) {
        // High score achievements
        if (prefs.getInt("com.dalritec.fenvitec.MAX_POINTS",0) >= 25000)
            unlockAchievement(context.getString(2131755052));
        if (prefs.getInt("com.dalritec.fenvitec.MAX_POINTS",0) >= 35000)
            unlockAchievement(context.getString(2131755051));
        if (prefs.getInt("com.dalritec.fenvitec.MAX_POINTS",0) >= 50000)
            unlockAchievement(context.getString(2131755053));

        // Win, scope, match and draw achievements
        if (prefs.getInt("com.dalritec.fenvitec.WIN",0) >= 1)
            unlockAchievement(context.getString(2131755043));
        if (prefs.getInt("com.dalritec.fenvitec.NUM_SCOPE",0) >= 1)
            unlockAchievement(context.getString(2131755042));
        if (prefs.getInt("com.dalritec.fenvitec.NUM_SCOPE",0) >= 15)
            unlockAchievement(context.getString(2131755049));
        if (prefs.getInt("com.dalritec.fenvitec.NUM_SCOPE",0) >= 50)
            unlockAchievement(context.getString(2131755044));
        if (prefs.getInt("com.dalritec.fenvitec.NUM_PARTITE",0) >= 100)
            unlockAchievement(context.getString(2131755036));
        if (prefs.getInt("com.dalritec.fenvitec.WIN",0) >= 50)
            unlockAchievement(context.getString(2131755054));
        if (prefs.getInt("com.dalritec.fenvitec.DRAW",0) >= 10)
            unlockAchievement(context.getString(2131755047));

        // Briscola Win achievements
        if (prefs.getInt("com.dalritec.fenvitec.B_WIN",0) >= 1)
            unlockAchievement(context.getString(2131755046));
        if (prefs.getInt("com.dalritec.fenvitec.B_WIN",0) >= 50)
            unlockAchievement(context.getString(2131755056));
        if (prefs.getInt("com.dalritec.fenvitec.B_WIN3",0) >= 10)
            unlockAchievement(context.getString(2131755038));
        if (prefs.getInt("com.dalritec.fenvitec.B_DRAW",0) >= 5)
            unlockAchievement(context.getString(2131755040));

        // Briscola high score achievements
        if (prefs.getInt("com.dalritec.fenvitec.MAX_B_POINTS",0) >= 1200)
            unlockAchievement(context.getString(2131755039));
        if (prefs.getInt("com.dalritec.fenvitec.MAX_B_POINTS",0) >= 1800)
            unlockAchievement(context.getString(2131755050));
        if (prefs.getInt("com.dalritec.fenvitec.MAX_B_POINTS",0) >= 2250)
            unlockAchievement(context.getString(2131755041));
        if (prefs.getInt("com.dalritec.fenvitec.MAX_B_POINTS",0) >= 3000)
            unlockAchievement(context.getString(2131755048));
        if (prefs.getInt("com.dalritec.fenvitec.MAX_B_POINTS",0) >= 3600)
            unlockAchievement(context.getString(2131755045));
    }


    public void submitFenvitecScore(SharedPreferences prefs, CapturePile cp) {
        long score = computeFenvitecScore(cp);
        Log.i("com.cardmaker.fenvitec", "FENVITEC SCORE: " + score);
        // The stored maximum only ever rises; an equal or lower score leaves it unchanged.
        if (score > prefs.getInt("com.dalritec.fenvitec.MAX_POINTS", 0)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("com.dalritec.fenvitec.MAX_POINTS",(int) score);
            // commit writes synchronously, so the new maximum is saved before the upload is
            // attempted, and it is kept even if the upload fails.
            editor.commit();
        }
        // The upload and the achievement check share one try block, so a failed submission also
        // skips checkAchievements.
        try {
            Log.d("com.cardmaker.fenvitec","Uploading score...");
            GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(context);
            Games.getLeaderboardsClient(context,acc).submitScore(context.getString(2131755161),score);
            // see if any achievements need to be unlocked
            instance.checkAchievements(prefs);
        } catch (Exception e) {
            Log.e("GoogleSignIn","Not signed in",e);
        }
    }


    // Increments the counter stored under the given key and returns the new value
    public int incrementCounter(SharedPreferences prefs, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        // A missing key starts from 0, so the first call stores and returns 1.
        int newScore = prefs.getInt(key,0) + 1;
        editor.putInt(key,newScore);
        // A synchronous commit means the next read of this key, for example by checkAchievements,
        // sees the new value.
        editor.commit();
        return newScore;
    }


    public void submitBriscolaScore(SharedPreferences prefs, int values) {

        long score = computeBriscolaScore(prefs,values);
        Log.i("com.cardmaker.fenvitec","BRISCOLA SCORE: " + score);
        // Same keep-the-best rule as the fenvitec path, applied to the scaled briscola score.
        if (score > prefs.getInt("com.dalritec.fenvitec.MAX_B_POINTS",0)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("com.dalritec.fenvitec.MAX_B_POINTS",(int) score);
            editor.commit();
        }
        // A failure here is only logged; the local maximum saved above stays in place.
        try {
            Log.d("com.cardmaker.fenvitec","Uploading score...");
            GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(context);
            // Unlike the fenvitec path, no achievement check follows this upload.
            Games.getLeaderboardsClient(context,acc).submitScore(context.getString(2131755160),score);
        } catch (Exception e) {
            Log.e("GoogleSignIn","Not signed in",e);
        }
    }
}

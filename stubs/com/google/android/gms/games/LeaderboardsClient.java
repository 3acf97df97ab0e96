// Stand-in for Play Games' leaderboards client: keeps the account's best score per leaderboard in the in-process store.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.StandInScreen;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public void submitScoreImmediate(String id, long score) {
        submitScore(id, score);
    }

    public void submitScore(String id, long score) {
        // Always keeps the higher score, though Play Games boards can rank lower better.
        Games.records(account).merge("best/" + id, score, Math::max);
    }

    /** The stand-in screen of the account's leaderboards. */
    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(StandInScreen.intent(context, "com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }
}

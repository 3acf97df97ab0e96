// Stand-in for Play Games' leaderboards client: keeps the account's best score per leaderboard in the in-process store.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class LeaderboardsClient {
    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void submitScoreImmediate(String id, long score) {
        submitScore(id, score);
    }

    public void submitScore(String id, long score) {
        Games.records(account).merge("best/" + id, score, Math::max);
    }
}

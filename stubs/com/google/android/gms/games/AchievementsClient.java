// Stand-in for Play Games' achievements client: records steps and unlocks for the account in the in-process store.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class AchievementsClient {
    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void increment(String id, int steps) {
        Games.records(account).merge("steps/" + id, (long) steps, Long::sum);
    }

    public void unlock(String id) {
        Games.records(account).put("unlocked/" + id, 1L);
    }
}

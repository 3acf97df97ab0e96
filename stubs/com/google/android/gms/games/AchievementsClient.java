// Stand-in for Play Games' achievements client: records steps and unlocks for the account in the in-process store.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.StandInScreen;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    private final Context context;
    private final GoogleSignInAccount account;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public void increment(String id, int steps) {
        // Steps add up without a cap and never unlock, unlike Play Games, which stops at the total
        // and unlocks.
        Games.records(account).merge("steps/" + id, (long) steps, Long::sum);
    }

    public void unlock(String id) {
        Games.records(account).put("unlocked/" + id, 1L);
    }

    /** The stand-in screen of the account's achievements. */
    public Task<Intent> getAchievementsIntent() {
        return new Task<>(StandInScreen.intent(context, "com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}

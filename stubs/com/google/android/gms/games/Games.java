// Stand-in for Play Games' entry point: in-process clients for a signed-in account (none without one, as in Play Games); each screen (context) is one local player, records are kept per account.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public final class Games {
    private static final Map<Context, Integer> players = new WeakHashMap<>();
    private static final Map<GoogleSignInAccount, Map<String, Long>> records = new WeakHashMap<>();
    private static int playerCount;

    private Games() {
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        Objects.requireNonNull(account, "GoogleSignInAccount must not be null");
        return new PlayersClient(context);
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Context context, GoogleSignInAccount account) {
        Objects.requireNonNull(account, "GoogleSignInAccount must not be null");
        return new RealTimeMultiplayerClient(context);
    }

    public static InvitationsClient getInvitationsClient(Context context, GoogleSignInAccount account) {
        Objects.requireNonNull(account, "GoogleSignInAccount must not be null");
        return new InvitationsClient(context);
    }

    /**
     * Unlike Play Games, a null account is not checked here; it throws IllegalStateException only
     * at the first record.
     */
    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(context, account);
    }

    /**
     * As above, a null account fails only at the first record.
     */
    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(context, account);
    }

    /** Test access: steps recorded by increment for the account signed in on context's application. */
    public static long achievementSteps(Context context, String id) {
        Long steps = record(context, "steps/" + id);
        return steps == null ? 0 : steps;
    }

    /** Test access: whether unlock was called for the account signed in on context's application. */
    public static boolean achievementUnlocked(Context context, String id) {
        return record(context, "unlocked/" + id) != null;
    }

    /** Test access: best score submitted to the leaderboard, or null. */
    public static Long leaderboardBest(Context context, String id) {
        return record(context, "best/" + id);
    }

    private static Long record(Context context, String key) {
        Map<String, Long> r = records.get(GoogleSignIn.getLastSignedInAccount(context));
        return r == null ? null : r.get(key);
    }

    static Map<String, Long> records(GoogleSignInAccount account) {
        if (account == null) {
            throw new IllegalStateException("Not signed in");
        }
        Map<String, Long> r = records.get(account);
        if (r == null) {
            records.put(account, r = new HashMap<>());
        }
        return r;
    }

    /** Number of the local player that the given screen is. */
    static int player(Context context) {
        Integer n = players.get(context);
        if (n == null) {
            players.put(context, n = ++playerCount);
        }
        return n;
    }

    static String playerId(Context context) {
        return "player" + player(context);
    }
}

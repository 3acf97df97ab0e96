// Stand-in for Play Games' players client: the current player is the local player of the screen that asked.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<String> getCurrentPlayerId() {
        return new Task<>(Games.playerId(context));
    }
}

// Stand-in for Play Games' invitations client: screens register here to receive in-process invitations.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.StandInScreen;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class InvitationsClient {
    /** Registered callbacks, oldest first, with the screen (local player) that registered each. */
    private static final Map<InvitationCallback, Context> callbacks = new LinkedHashMap<>();
    /** The newest invitation received in each application. */
    private static final Map<Context, Invitation> newest = new WeakHashMap<>();
    private final Context context;

    InvitationsClient(Context context) {
        this.context = context;
    }

    public void registerInvitationCallback(InvitationCallback callback) {
        callbacks.remove(callback);
        callbacks.put(callback, context);
    }

    public void unregisterInvitationCallback(InvitationCallback callback) {
        callbacks.remove(callback);
    }

    /** The stand-in inbox accepts the newest invitation received in the application when it opens. */
    public Task<Intent> getInvitationInboxIntent() {
        return new Task<>(StandInScreen.intent(context, "com.google.android.gms.games.INVITATION_INBOX")
                .putExtra(Multiplayer.EXTRA_INVITATION, newest.get(context.getApplicationContext())));
    }

    /** Ids of the local players of app that wait for invitations, oldest registration first. */
    static List<String> listening(Context app) {
        List<String> ids = new ArrayList<>();
        for (Context c : callbacks.values()) {
            if (c.getApplicationContext() == app && !ids.contains(Games.playerId(c))) {
                ids.add(Games.playerId(c));
            }
        }
        return ids;
    }

    /**
     * This stub never calls onInvitationRemoved, unlike Play Games, which calls it when an
     * invitation goes away.
     */
    static void deliver(Context app, String playerId, Invitation invitation) {
        newest.put(app, invitation);
        for (Map.Entry<InvitationCallback, Context> e : callbacks.entrySet()) {
            if (e.getValue().getApplicationContext() == app && Games.playerId(e.getValue()).equals(playerId)) {
                InvitationCallback callback = e.getKey();
                RealTimeMultiplayerClient.post(() -> callback.onInvitationReceived(invitation));
            }
        }
    }
}

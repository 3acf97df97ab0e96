// Stand-in for Play Games' room configuration: what a screen asks of a room and where the room's events go.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public final class RoomConfig {
    public final RoomUpdateCallback updates;
    public final ArrayList<String> invitees = new ArrayList<>();
    public RoomStatusUpdateCallback status;
    public OnRealTimeMessageReceivedListener listener;
    public String invitationId;
    public Bundle autoMatch;

    private RoomConfig(RoomUpdateCallback updates) {
        this.updates = updates;
    }

    public static Builder builder(RoomUpdateCallback callback) {
        return new Builder(new RoomConfig(callback));
    }

    /**
     * exclusiveBitMask is dropped in this stub, unlike Play Games, which puts it in the criteria
     * bundle with the two player counts.
     */
    public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        return criteria;
    }

    public static final class Builder {
        private final RoomConfig config;

        private Builder(RoomConfig config) {
            this.config = config;
        }

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            config.listener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            config.status = callback;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            if (playerIds != null) {
                config.invitees.addAll(playerIds);
            }
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            config.autoMatch = criteria;
            return this;
        }

        public RoomConfig build() {
            return config;
        }
    }
}

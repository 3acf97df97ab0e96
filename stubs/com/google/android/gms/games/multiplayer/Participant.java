// Stand-in for a Play Games participant: a local player's place in an in-process room, with the config it joined with.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

public class Participant {
    public final String playerId;
    public final RoomConfig config;
    private final String participantId;
    private final String displayName;

    public Participant(String participantId, String playerId, String displayName, RoomConfig config) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.displayName = displayName;
        this.config = config;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }
}

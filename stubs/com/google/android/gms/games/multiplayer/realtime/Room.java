// Stand-in for a Play Games real-time room: an in-process room whose members are local players.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    public final ArrayList<Participant> members = new ArrayList<>();
    public final int capacity;
    private final String roomId;
    private final String creatorId;

    public Room(String roomId, String creatorId, int capacity) {
        this.roomId = roomId;
        this.creatorId = creatorId;
        this.capacity = capacity;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    /** A copy: the members at the time of the call. */
    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(members);
    }

    public String getParticipantId(String playerId) {
        for (Participant p : members) {
            if (p.playerId.equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }
}

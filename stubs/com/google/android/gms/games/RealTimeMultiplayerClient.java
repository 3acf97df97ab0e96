// Stand-in for Play Games' real-time multiplayer client: rooms, invitations and messages between the screens of this process.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.StandInScreen;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RealTimeMultiplayerClient {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final int FAILED = 1;
    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Map<String, Room> invitations = new HashMap<>();
    /** Auto-match rooms not yet full, per application. */
    private static final Map<Context, List<Room>> waiting = new WeakHashMap<>();
    private static int count;
    private final Context context;

    RealTimeMultiplayerClient(Context context) {
        this.context = context;
    }

    /** Service callbacks and messages come on the main looper, in the order they were sent. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Returns nothing in this stub, as do join and leave, while Play Games returns a Task<Void>
     * from each; here the outcome arrives only through the config's callbacks.
     */
    public void create(RoomConfig config) {
        Context app = context.getApplicationContext();
        List<Room> open = waiting.get(app);
        if (open == null) {
            waiting.put(app, open = new ArrayList<>());
        }
        String me = Games.playerId(context);
        if (config.autoMatch != null && config.invitees.isEmpty()) {
            for (Room r : open) {
                if (r.getParticipantId(me) == null) {
                    enter(r, config, true);
                    return;
                }
            }
        }
        int capacity = 1 + config.invitees.size()
                + (config.autoMatch == null ? 0 : config.autoMatch.getInt("max_automatch_players"));
        String roomId = "room" + ++count;
        Room room = new Room(roomId, me + "@" + roomId, capacity);
        rooms.put(roomId, room);
        if (config.autoMatch != null) {
            open.add(room);
        }
        room.members.add(participant(room, config));
        post(() -> config.updates.onRoomCreated(0, room));
        if (config.autoMatch != null) {
            post(() -> config.status.onRoomAutoMatching(room));
        }
        if (!config.invitees.isEmpty()) {
            List<String> invited = new ArrayList<>(config.invitees);
            post(() -> config.status.onPeerInvitedToRoom(room, invited));
            for (String playerId : invited) {
                Invitation invitation = new Invitation("invitation" + ++count);
                invitations.put(invitation.getInvitationId(), room);
                InvitationsClient.deliver(app, playerId, invitation);
            }
        }
    }

    public void join(RoomConfig config) {
        Room room = invitations.remove(config.invitationId);
        if (room == null || rooms.get(room.getRoomId()) != room || room.members.size() >= room.capacity) {
            post(() -> config.updates.onJoinedRoom(FAILED, null));
            return;
        }
        enter(room, config, false);
    }

    private void enter(Room room, RoomConfig config, boolean created) {
        List<String> others = new ArrayList<>();
        for (Participant p : room.members) {
            others.add(p.getParticipantId());
        }
        Participant me = participant(room, config);
        room.members.add(me);
        List<String> joined = Collections.singletonList(me.getParticipantId());
        post(() -> {
            if (created) {
                config.updates.onRoomCreated(0, room);
            } else {
                config.updates.onJoinedRoom(0, room);
            }
            config.status.onConnectedToRoom(room);
            config.status.onPeersConnected(room, others);
        });
        for (Participant p : room.members) {
            if (p != me) {
                post(() -> {
                    p.config.status.onPeerJoined(room, joined);
                    p.config.status.onPeersConnected(room, joined);
                });
            }
        }
        if (room.members.size() >= room.capacity) {
            for (List<Room> open : waiting.values()) {
                open.remove(room);
            }
            for (Participant p : room.members) {
                post(() -> p.config.updates.onRoomConnected(0, room));
            }
        }
    }

    private Participant participant(Room room, RoomConfig config) {
        String playerId = Games.playerId(context);
        return new Participant(playerId + "@" + room.getRoomId(), playerId, "Player " + Games.player(context), config);
    }

    public void leave(RoomConfig config, String roomId) {
        Room room = rooms.get(roomId);
        Participant me = room == null ? null : member(room, room.getParticipantId(Games.playerId(context)));
        if (me != null) {
            room.members.remove(me);
            for (List<Room> open : waiting.values()) {
                open.remove(room);
            }
            if (room.members.isEmpty()) {
                rooms.remove(roomId);
            }
            List<String> gone = Collections.singletonList(me.getParticipantId());
            for (Participant p : room.members) {
                post(() -> {
                    p.config.status.onPeerLeft(room, gone);
                    p.config.status.onPeersDisconnected(room, gone);
                });
            }
        }
        post(() -> config.updates.onLeftRoom(0, roomId));
    }

    /**
     * Returns nothing in this stub, unlike Play Games, whose sendReliableMessage returns a
     * Task<Integer> holding the token; here the token reaches the caller only through the
     * callback. No length check is made against Multiplayer.MAX_RELIABLE_MESSAGE_LEN, which Play
     * Games sets as the longest reliable message.
     */
    public void sendReliableMessage(byte[] data, String roomId, String recipientId, ReliableMessageSentCallback callback) {
        int token = ++count;
        Room room = rooms.get(roomId);
        Participant from = room == null ? null : member(room, room.getParticipantId(Games.playerId(context)));
        Participant to = room == null ? null : member(room, recipientId);
        boolean sent = from != null && to != null && to != from && to.config.listener != null;
        if (sent) {
            RealTimeMessage message = new RealTimeMessage(data.clone());
            post(() -> to.config.listener.onRealTimeMessageReceived(message));
        }
        post(() -> callback.onRealTimeMessageSent(sent ? 0 : FAILED, token, recipientId));
    }

    private static Participant member(Room room, String participantId) {
        for (Participant p : room.members) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * minParticipants is ignored in this stub, unlike Play Games, whose waiting room uses it to
     * decide when the game may start.
     */
    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipants) {
        return new Task<>(room == null ? null : StandInScreen.intent(context, "com.google.android.gms.games.WAITING_ROOM"));
    }

    /** The stand-in screen picks the local player that last registered for invitations (if any) other than this one. */
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        List<String> others = InvitationsClient.listening(context.getApplicationContext());
        others.remove(Games.playerId(context));
        ArrayList<String> picked = new ArrayList<>(others.subList(Math.max(0, others.size() - maxPlayers), others.size()));
        return new Task<>(StandInScreen.intent(context, "com.google.android.gms.games.SELECT_OPPONENTS")
                .putStringArrayListExtra("players", picked)
                .putExtra("min_automatch_players", picked.isEmpty() ? minPlayers : 0)
                .putExtra("max_automatch_players", picked.isEmpty() ? maxPlayers : 0));
    }
}

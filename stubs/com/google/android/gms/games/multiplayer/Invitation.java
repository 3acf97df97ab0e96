// Stand-in for a Play Games invitation: the id a screen passes on to join the inviting room.
package com.google.android.gms.games.multiplayer;

public class Invitation {
    private final String invitationId;

    public Invitation(String invitationId) {
        this.invitationId = invitationId;
    }

    public String getInvitationId() {
        return invitationId;
    }
}

// Stand-in for Play Games' Multiplayer constants: the extra under which the invitation inbox returns the accepted invitation.
package com.google.android.gms.games.multiplayer;

public interface Multiplayer {
    String EXTRA_INVITATION = "invitation";
}

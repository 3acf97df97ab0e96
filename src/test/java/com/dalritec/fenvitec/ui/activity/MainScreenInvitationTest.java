/*
 * Follows invitations received on the main menu through OnlineDriver. After sign-in and a pause
 * and resume, each invitation stores a new pending id and opens its own inbox. Accepting in the
 * first inbox starts the online screen with that inbox's id.
 */
package com.dalritec.fenvitec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.dalritec.fenvitec.GameProps;
import com.dalritec.scopacore.ui.activity.OnlineDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenInvitationTest {

    @Test
    public void invitationOpensTheInboxAndTheInvitationAcceptedThereOpensTheOnlineScreen() {
        OnlineDriver d = new OnlineDriver();
        ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class).setup();
        OnlineDriver.signIn(main.get());
        // The pause and resume after sign-in run the menu's resume path with the player signed in.
        main.pause().resume();
        d.open(OnlineDriver.fromMenu(false));
        assertNull(OnlineDriver.onlineScreenStarted()); // nothing is accepted before the inbox answers
        String first = PreferenceManager.getDefaultSharedPreferences(main.get()).getString(GameProps.INVITATION_PENDING, null);
        d.open(OnlineDriver.fromMenu(false)); // a second invitation opens a second inbox
        assertNotEquals(first, PreferenceManager.getDefaultSharedPreferences(main.get()).getString(GameProps.INVITATION_PENDING, null));
        assertEquals(2, d.inboxes.size());
        OnlineDriver.result(main.get(), d.inboxes.get(0)); // the first accepted in its inbox
        assertEquals(first, OnlineDriver.onlineScreenStarted().getStringExtra(GameProps.INVITATION_ID));

        // While the menu is paused, an invitation neither starts the online screen nor adds an
        // inbox, since the inbox count stays at two.
        main.pause();
        d.open(OnlineDriver.fromMenu(false)); // nobody to invite: a quick game instead
        assertNull(OnlineDriver.onlineScreenStarted());
        assertEquals(2, d.inboxes.size());
    }
}

/*
 * Drives the Briscola settings screen end to end under Robolectric. It opens the screen through
 * the menu's settings button and checks the link the e-mail button fires. It flips every setting
 * away from its default, then relaunches the screen with the same Intent to show the choices were
 * stored. It then moves the deck choice between radio rows and starts a game after each change,
 * reading the loaded card folder through the fenvitec test's public deckFolder helper.
 */
package com.dalritec.scopafree.ui.activity.briscola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import com.dalritec.scopafree.R;
import com.dalritec.scopafree.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.menu.BriscolaMenuFragment;
import ui.menu.MenuTest;

@RunWith(RobolectricTestRunner.class)
public class PreferenceScreenTest {
    @Test
    public void settingsLoadChangeAndSaveEverySetting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuTest.tab(main, BriscolaMenuFragment.class).findViewById(R.id.settings_button).performClick();
        // This is the Intent the settings button fired; reusing it for every relaunch below starts
        // each settings instance exactly as the menu would.
        Intent intent = shadowOf(main).getNextStartedActivity();
        PreferenceScreen settings = Robolectric.buildActivity(PreferenceScreen.class, intent).setup().get();
        settings.findViewById(R.id.emailButton).performClick();
        String mail = shadowOf(settings).getNextStartedActivity().getDataString();
        // Only the prefix is checked, with the subject encoded the way Uri.encode does it, so
        // anything after the subject may vary; passing mail as the message prints the actual link
        // on failure.
        assertTrue(mail, mail.startsWith("mailto:info@fenvitec-app.example?cc=&subject=" + Uri.encode("Fenvitec ver.3.1.1")));
        // defaults and changed pair up by position, one radio group per index, so clicking a
        // changed button must uncheck its partner.
        int[] defaults = {R.id.rbSoundOn, R.id.rbVibraOn, R.id.rbShowPointOn, R.id.rbMedium_bot_Radio,
                R.id.rbMazzoNapoletane, R.id.debugOff};
        int[] changed = {R.id.rbSoundOff, R.id.rbVibraOff, R.id.rbShowPointOff, R.id.rbEasy_bot_Radio,
                R.id.rbMazzoSiciliane, R.id.debugOn};
        for (int id : defaults) assertTrue(((CompoundButton) settings.findViewById(id)).isChecked());
        for (int id : changed) settings.findViewById(id).performClick();
        // The back button is what saves the choices; the instance built two lines down only sees
        // them if they were written by then.
        settings.findViewById(R.id.backButton).performClick();
        assertTrue(settings.isFinishing());
        settings = Robolectric.buildActivity(PreferenceScreen.class, intent).setup().get();
        for (int id : changed) assertTrue(((CompoundButton) settings.findViewById(id)).isChecked());
        for (int id : defaults) assertFalse(((CompoundButton) settings.findViewById(id)).isChecked());

        // Across the rows and back: one deck stays chosen, and the next game deals it.
        String[] decks = {"francesi", "napoletane"};
        // taps[i][0] is the deck to pick and taps[i][1] the deck chosen just before, which lies in
        // another row: Francesi must clear Siciliane, then Napoletane must clear Francesi, so the
        // rows behave as one group.
        int[][] taps = {{R.id.rbMazzoFrancesi, R.id.rbMazzoSiciliane}, {R.id.rbMazzoNapoletane, R.id.rbMazzoFrancesi}};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(taps[i][0]).performClick();
            assertFalse(((CompoundButton) settings.findViewById(taps[i][1])).isChecked());
            settings.findViewById(R.id.backButton).performClick();
            // Building a game screen loads its card textures, and deckFolder reads the base path
            // the loader was last given.
            Robolectric.buildActivity(GameScreen.class).setup();
            assertEquals("gfx/cards/" + decks[i] + "/", com.dalritec.scopafree.ui.activity.fenvitec.PreferenceScreenTest.deckFolder());
            // A fresh instance is needed because the previous one was finished by its back button.
            settings = Robolectric.buildActivity(PreferenceScreen.class, intent).setup().get();
        }
    }
}

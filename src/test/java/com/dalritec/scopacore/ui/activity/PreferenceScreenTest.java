/*
 * Robolectric tests for the options screen and for how a game reads what it saves. Screens are
 * launched through GameDriver.start, and the results are read from the application's default
 * preferences. Choices are saved when the screen is left, by its back button or by onBackPressed.
 * A locked choice turns back and opens the paid dialog instead.
 */
package com.dalritec.scopacore.ui.activity;

import static com.dalritec.scopacore.ui.activity.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.dalritec.fenvitec.R;
import com.dalritec.fenvitec.ui.activity.NormalGameScreen;
import com.dalritec.fenvitec.ui.activity.PreferenceScreen;
import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.ui.PaidDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceScreenTest {
    /**
     * This is the same store the options screen writes and the game screens read.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Each option control is a CompoundButton, so its checked state is the chosen value.
     */
    private static boolean checked(PreferenceScreen p, int id) {
        return ((CompoundButton) p.findViewById(id)).isChecked();
    }

    @Test
    public void choicesAreSavedOnBackAndReadByTheGames() {
        PreferenceScreen p = start(PreferenceScreen.class, R.id.option);
        // The defaults are sound and vibration on, medium level, the napoletane deck, debug off
        // and pn_11, with both rules unchecked.
        for (int id : new int[] { R.id.sound_on, R.id.vibration_on, R.id.level_medium, R.id.napoletane, R.id.debug_off, R.id.pn_11 }) {
            assertTrue(checked(p, id));
        }
        assertFalse(checked(p, R.id.rebello) || checked(p, R.id.assopigliatutto));
        // Clicking the other control of each pair, and both rules, changes every choice.
        for (int id : new int[] { R.id.sound_off, R.id.vibration_off, R.id.level_easy, R.id.piacentine, R.id.debug_on, R.id.pn_21, R.id.rebello, R.id.assopigliatutto }) {
            p.findViewById(id).performClick();
        }
        p.findViewById(R.id.back).performClick();
        assertTrue(p.isFinishing());
        assertEquals(GameProps.EASY, prefs.getString(GameProps.PREF_LEVEL, null));
        assertEquals(GameProps.PIACENTINE, prefs.getString(GameProps.PREF_MAZZO, null));

        NormalGameScreen s = start(NormalGameScreen.class, R.id.start);
        // The new game reads every saved choice: no sound or slide, no vibration, debug and both
        // rules on, the easy level, and 21 as the point mode.
        assertTrue(!s.sound && s.slide == null && !s.vibration && s.debug && s.rebelloEnabled && s.assopigliatuttoEnabled);
        assertEquals(GameProps.EASY, s.level);
        assertEquals(21, s.pointMode);
        idle(6);
        // debug: the CPU's hand is dealt face up, the card backs stay off screen
        assertEquals(-50f, s.cardResolver.get(s.player2.getMano().get(0)).getY(), 0);
        assertEquals(840f, BaseGameScreen.retro1.getX(), 0);
    }

    @Test
    public void lockedChoicesRevertAndOpenThePaidDialog() {
        PreferenceScreen p = start(PreferenceScreen.class, R.id.option);
        // The dialog shadow is reset before each click, so the latest dialog is the one that click
        // opened. The clicked control stays unchecked.
        for (int id : new int[] { R.id.level_hard, R.id.siciliane, R.id.trevigiane, R.id.bergamasche, R.id.francesi }) {
            ShadowDialog.reset();
            p.findViewById(id).performClick();
            assertFalse(checked(p, id));
            assertTrue(ShadowDialog.getLatestDialog() instanceof PaidDialog);
        }
        // The earlier selections are kept. OK on the paid dialog opens SCOPAHD_URI with
        // ACTION_VIEW.
        assertTrue(checked(p, R.id.level_medium) && checked(p, R.id.napoletane));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent store = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(GameProps.SCOPAHD_URI, store.getData());
        // Leaving by onBackPressed also saves, and the stored values are still the defaults.
        p.onBackPressed();
        assertEquals(GameProps.MEDIUM, prefs.getString(GameProps.PREF_LEVEL, null));
        assertEquals(GameProps.NAPOLETANE, prefs.getString(GameProps.PREF_MAZZO, null));
    }
}

/*
 * Checks the fenvitec settings screen. It is opened from the fenvitec menu tab with a clear-top
 * Intent and shows the app version to the right of its label. Every radio and checkbox change is
 * saved when its back button is pressed, which a relaunch with the same Intent confirms. The deck
 * choice is verified by starting a quick game and reading, by reflection, the base path
 * AndEngine's TextureLoader was last given; deckFolder is public and also used by the briscola
 * test.
 */
package com.dalritec.scopafree.ui.activity.fenvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalritec.scopafree.R;
import com.dalritec.scopafree.ui.activity.MainActivity;

import java.lang.reflect.Field;

import org.andengine.opengl.texture.atlas.bitmap.TextureLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.menu.FenvitecMenuFragment;
import ui.menu.MenuTest;

@RunWith(RobolectricTestRunner.class)
public class PreferenceScreenTest {
    @Test
    public void settingsLoadChangeAndSaveEverySetting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuTest.tab(main, FenvitecMenuFragment.class).findViewById(R.id.settings_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The flags are compared whole, so clear-top must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        PreferenceScreen settings = Robolectric.buildActivity(PreferenceScreen.class, intent).setup().get();
        TextView version = settings.findViewById(R.id.fiid_text);
        assertEquals("3.1.1", version.getText().toString());
        // Layout check: the version text starts to the right of the row's first child, its label.
        assertTrue(version.getLeft() + version.getTotalPaddingLeft() > ((ViewGroup) version.getParent()).getChildAt(0).getRight()); // "Versione 3.1.1"
        int[] defaults = {R.id.sound_on_radiobutton, R.id.vibration_on_radiobutton, R.id.medium_radiobutton,
                R.id.napoletane_radiobutton, R.id.debug_off_radiobutton, R.id.mode_off_radiobutton};
        // The two checkboxes have no partner in defaults; one click each turns them on, and their
        // checked state after relaunch shows they were saved.
        int[] changed = {R.id.sound_off_radiobutton, R.id.vibration_off_radiobutton, R.id.hard_radiobutton,
                R.id.francesi_radiobutton, R.id.debug_on_radiobutton, R.id.mode_on_radiobutton,
                R.id.rebello_checkbox, R.id.assopigliatutto_checkbox};
        for (int id : defaults) assertTrue(((CompoundButton) settings.findViewById(id)).isChecked());
        for (int id : changed) settings.findViewById(id).performClick();
        // This back button both saves the choices and finishes the screen.
        settings.findViewById(R.id.main_menu_buy_button_back).performClick();
        assertTrue(settings.isFinishing());
        settings = Robolectric.buildActivity(PreferenceScreen.class, intent).setup().get();
        for (int id : changed) assertTrue(((CompoundButton) settings.findViewById(id)).isChecked());
        for (int id : defaults) assertFalse(((CompoundButton) settings.findViewById(id)).isChecked());
        assertEquals("gfx/cards/francesi/", deckOfTheNextGame());

        // Back to a deck of the other row: one deck stays chosen.
        settings.findViewById(R.id.napoletane_radiobutton).performClick();
        // Francesi and Napoletane sit in different rows, yet picking one must clear the other.
        assertFalse(((CompoundButton) settings.findViewById(R.id.francesi_radiobutton)).isChecked());
        settings.findViewById(R.id.main_menu_buy_button_back).performClick();
        assertEquals("gfx/cards/napoletane/", deckOfTheNextGame());
    }

    /** The folder the card images of a new quick game come from. */
    private static Object deckOfTheNextGame() {
        // Setting up a quick game loads its card textures, which sets the loader's base path.
        Robolectric.buildActivity(FastGameScreen.class).setup();
        return deckFolder();
    }

    /** The folder the last card images were loaded from. */
    public static Object deckFolder() {
        try {
            // basePath is a static field of TextureLoader, so get takes null as its instance; a
            // missing field fails the test with an AssertionError.
            Field base = TextureLoader.class.getDeclaredField("basePath");
            base.setAccessible(true);
            return base.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Checkbox that, when its theme-colors flag is set, tints its button with a four-state list
 * derived from three theme colors. The constructor wraps the context in a theme overlay, applies
 * any button tint found in the attributes and stores the flag without acting on it. The flag takes
 * effect in onAttachedToWindow only while no button tint is set, so an explicit tint wins. The
 * derived list is built on first use and then cached.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import resources.TintResolver;
import theme.ThemeAttrs;
import theme.ThemeStyles;
import theme.ThemeStyleables;
import color.ColorUtils;

public class MaterialCheckBox extends AppCompatCheckBox {

    private static final int DEF_STYLE_RES = ThemeStyles.checkboxDefault;

    /**
     * Rows cover enabled or disabled crossed with checked or unchecked; a negated attribute means
     * that state must be absent. Row i is paired with tintColors[i].
     */
    private static final int[][] COLOR_STATES = new int[][]{
            new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    /**
     * Built on the first request and never reset afterwards.
     */
    private ColorStateList materialThemeColorsTintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeAttrs.checkboxStyle);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColorsTintList == null) {
            int colorControlActivated =
                    ColorUtils.getColor(this, ThemeAttrs.colorControlActivated);
            int colorOnSurface =
                    ColorUtils.getColor(this, ThemeAttrs.colorOnSurface);
            int colorSurface =
                    ColorUtils.getColor(this, ThemeAttrs.colorSurface);

            // Indexes follow COLOR_STATES: 0 is enabled and checked, 1 is enabled and unchecked,
            // and 2 and 3 are disabled, sharing one ratio.
            int[] tintColors = new int[COLOR_STATES.length];
            tintColors[0] =
                    ColorUtils.blend(
                            colorSurface, colorControlActivated, 1.0F);
            tintColors[1] =
                    ColorUtils.blend(colorSurface, colorOnSurface, 0.54F);
            tintColors[2] =
                    ColorUtils.blend(colorSurface, colorOnSurface, 0.38F);
            tintColors[3] =
                    ColorUtils.blend(colorSurface, colorOnSurface, 0.38F);

            materialThemeColorsTintList = new ColorStateList(COLOR_STATES, tintColors);
        }
        return materialThemeColorsTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped when a tint already exists, so a tint from the buttonTint attribute or from an
        // earlier setter call is kept.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Clearing removes any tint, including one read from the attributes.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(
                MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES),
                attrs,
                defStyleAttr);
        // Re-read so the attributes resolve against the overlay-wrapped context that was passed to
        // super.
        context = getContext();

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        ThemeStyleables.checkbox,
                        defStyleAttr,
                        DEF_STYLE_RES);

        if (attributes.hasValue(ThemeStyleables.checkboxButtonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    TintResolver.getColorStateList(
                            context,
                            attributes,
                            ThemeStyleables.checkboxButtonTint));
        }

        // Only stored here; onAttachedToWindow applies it.
        useMaterialThemeColors = attributes.getBoolean(ThemeStyleables.checkboxUseMaterialThemeColors, false);
        // Recycled after the last read; the TypedArray must not be touched afterwards.
        attributes.recycle();
    }


}

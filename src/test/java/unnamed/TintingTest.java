/*
 * Tests the color and drawable helpers on LiteMixerChannel against the launched activity's theme
 * and resources. resolveColorStateList maps a resource id to a ColorStateList, buildColorStateList
 * makes disabled, pressed, focused and default entries from one color, tintDrawable sets a
 * PorterDuff filter, and createSliderDrawable layers three bitmaps. The theme's disabledAlpha is
 * read once per test to compute the expected disabled colors.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.R;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tinting against the app theme and resources of a launched HandlerOwner. */
@RunWith(RobolectricTestRunner.class)
public class TintingTest {
    /**
     * A state set holding only enabled.
     */
    static final int[] ENABLED = {R.attr.state_enabled};

    HandlerOwner owner;
    float disabledAlpha;

    @Before
    public void launch() {
        owner = Robolectric.buildActivity(HandlerOwner.class).setup().get();
        TypedValue value = new TypedValue();
        owner.getTheme().resolveAttribute(R.attr.disabledAlpha, value, true);
        // Expected disabled colors take this alpha: for 0.5, round(127.5) = 128, shifted into the
        // top byte.
        disabledAlpha = value.getFloat();
    }

    int defaultColor(int drawableId) {
        // A new channel for each lookup; only the list's default color is compared.
        return new LiteMixerChannel().resolveColorStateList(owner, drawableId).getDefaultColor();
    }

    @Test
    public void resolveColorStateListFromResourcesThemeAndTables() {
        assertEquals(0xFF009688, defaultColor(2131165204));
        // The same id gives the full color as default and a lower alpha when no state is set.
        assertEquals(0x61009688, new LiteMixerChannel().resolveColorStateList(owner, 2131165204).getColorForState(new int[0], 0));

        ColorStateList thumb = new LiteMixerChannel().resolveColorStateList(owner, 2131165249);
        assertEquals(0xFF3F51B5, thumb.getColorForState(new int[] {R.attr.state_enabled, R.attr.state_checked}, 0));
        assertEquals(0xFFF1F1F1, thumb.getColorForState(ENABLED, 0));
        // The disabled thumb keeps the enabled color with the theme's disabled alpha.
        assertEquals(Math.round(255 * disabledAlpha) << 24 | 0xF1F1F1, thumb.getColorForState(new int[0], 0));

        assertEquals(0xFF9E9E9E, defaultColor(2131165192));
        assertEquals(0, defaultColor(2131165186));
        assertEquals(0xFFE91E63, defaultColor(2131165191));
        assertEquals(0xFFFF9800, defaultColor(2131165245));
        assertEquals(0xFF757575, defaultColor(2131165208));
        assertEquals(0xFF607D8B, defaultColor(2131165261));
        assertEquals(0xFF673AB7, defaultColor(2131165194));
        assertEquals(0xFFE91E63, defaultColor(2131165242));
        // An id the helper doesn't know gives null rather than a list.
        assertNull(new LiteMixerChannel().resolveColorStateList(owner, 1));
    }

    @Test
    public void buildColorStateListOrdersDisabledPressedFocusedDefault() {
        ColorStateList list = LiteMixerChannel.buildColorStateList(owner, 0xFF112233);
        // The highlight #40000000 over #112233.
        assertEquals(0xFF0C1926, list.getColorForState(new int[] {R.attr.state_enabled, R.attr.state_pressed}, 0));
        assertEquals(0xFF0C1926, list.getColorForState(new int[] {R.attr.state_enabled, R.attr.state_focused}, 0));
        assertEquals(0xFF112233, list.getColorForState(ENABLED, 0));
        // Pressed without enabled hits the disabled entry first, so disabled is checked before
        // pressed.
        assertEquals(Math.round(255 * disabledAlpha) << 24 | 0x9E9E9E, list.getColorForState(new int[] {R.attr.state_pressed}, 0));
    }

    @Test
    public void tintDrawableFiltersTheMutatedDrawable() {
        Drawable drawable = owner.getDrawable(2131165247).mutate();
        // A null mode falls back to SRC_IN.
        LiteMixerChannel.tintDrawable(drawable, 0xFF00FF00, null);
        // PorterDuffColorFilter equality compares color and mode, so this checks both.
        assertEquals(new PorterDuffColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_IN), drawable.getColorFilter());
        LiteMixerChannel.tintDrawable(drawable, 0xFF0000FF, PorterDuff.Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(0xFF0000FF, PorterDuff.Mode.MULTIPLY), drawable.getColorFilter());
    }

    @Test
    public void createSliderDrawableLayersTrackAndProgress() {
        int size = owner.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // The dimension resource sets the bitmap size, so every layer is as wide as app_icon_size.
        LayerDrawable slider = LiteMixerChannel.createSliderDrawable(new DrawableProvider(), owner, R.dimen.app_icon_size);
        assertEquals(3, slider.getNumberOfLayers());
        int[] ids = {R.id.background, R.id.secondaryProgress, R.id.progress};
        for (int i = 0; i < 3; i++) {
            assertEquals(ids[i], slider.getId(i));
            assertEquals(size, ((BitmapDrawable) slider.getDrawable(i)).getBitmap().getWidth());
        }
        // Pixel (1, 1) samples each layer's fill: grey for the background, a blue for secondary
        // progress.
        assertEquals(0xFFBDBDBD, ((BitmapDrawable) slider.getDrawable(0)).getBitmap().getPixel(1, 1));
        assertEquals(0xFF3F51B5, ((BitmapDrawable) slider.getDrawable(1)).getBitmap().getPixel(1, 1));
        // Only the progress layer is checked to repeat across its width.
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) slider.getDrawable(2)).getTileModeX());
    }
}

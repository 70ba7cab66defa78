/*
 * Checks the two buttons of the launcher screen under Robolectric. Each press must finish the
 * screen and start one activity, whose intent the test then inspects: one button must ask the
 * system to preview this package's live wallpaper, and the other must open the settings screen.
 */
package com.valnevo.rainyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRedirectionTest {

    /**
     * Clicks the view with the given id, requires that the screen is finishing, and returns the
     * next intent Robolectric recorded as started from this activity.
     */
    private Intent press(AppRedirection screen, int button) {
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void setWallpaperOpensThePreviewOfThisWallpaper() {
        AppRedirection screen = Robolectric.buildActivity(AppRedirection.class).setup().get();
        Intent preview = press(screen, R.id.button1);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        // The preview must name the wallpaper service by its full component, package and class
        // together.
        assertEquals(new ComponentName("com.valnevo.rainyday", "com.valnevo.rainyday.LiveWallpaper"),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        AppRedirection screen = Robolectric.buildActivity(AppRedirection.class).setup().get();
        Intent settings = press(screen, R.id.button2);
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
    }
}

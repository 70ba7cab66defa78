/*
 * Runs the live wallpaper inside WallpaperHost under Robolectric and checks its start, its frames,
 * its touches and the settings it reads. Each test puts settings into the wallpaper's preferences
 * file through one shared editor, and start commits them before building a host, so a value put
 * after a start only counts from the next start. Private state of the host's listener, such as the
 * rain timer, the water plane and the sound pool, is read or set by reflection. Leaves and the
 * settings button are read from static and singleton state shared by every host in the process.
 */
package com.valnevo.rainyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.preference.ListPreference;
import android.view.MotionEvent;

import com.valnevo.rainyday.host.WallpaperHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Puts collect here and reach the file only when start commits them.
     */
    private SharedPreferences.Editor saved;

    @Before
    public void savedSettings() {
        // The editor is opened on the file named by R.string.pref_file, the same one the settings
        // screen writes.
        saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.pref_file), 0).edit();
        // the installed version is 1; a matching stored version stops the pulse and the forced shortcut
        saved.putInt("sCurAppVersion", 1).putInt("sLeavesSpeed", 0);
    }

    private WallpaperHost start(int width, int height) {
        // Committing before the host is built makes the test's settings visible to the wallpaper
        // as it starts.
        saved.commit();
        WallpaperHost host = new WallpaperHost(width, height);
        // no rain drop falls during a test, so the only ripples are the test's own
        ReflectionHelpers.setField(field(host, "mWaterDrops"), "mTime", Float.MAX_VALUE);
        // One frame runs before any assertion, so the scene is laid out.
        host.frame();
        return host;
    }

    /**
     * Reads a private field of the host's listener by name; the type comes from the caller's
     * variable, so a wrong type fails at that assignment.
     */
    private static <T> T field(WallpaperHost host, String name) {
        return ReflectionHelpers.getField(host.listener(), name);
    }

    /** The texture coordinate u of the water's grid node (x, y). */
    private static float waterU(WallpaperHost host, int x, int y) {
        WaterPlane water = field(host, "mWaterPlane");
        float[] vertices = new float[water.mesh.getNumVertices() * 5];
        water.mesh.getVertices(vertices);
        // Each vertex holds five floats (x, y, z, u, v), so u sits at offset 3 of the node's
        // block.
        return vertices[(y * WaterPlane.NODES + x) * 5 + 3];
    }

    private static int visibleLeaves() {
        int count = 0;
        // Only visible petals count; the test expects their number to equal the saved leaf
        // quantity.
        for (Leaf.Petals petal : Leaf.mPetals) {
            if (petal.sprite.isVisible()) count++;
        }
        return count;
    }

    @Test
    public void startsWithTheAtlasRegionsAndTheSavedSettings() {
        saved.putInt("sLeavesQuantity", 5).putFloat("sButtonPlacement", 0.25f).putBoolean("sSettingsShortcut", false);
        start(480, 800);
        assertEquals(2, LiveWallpaper.mTexRegionList0.size);
        assertEquals(128, LiveWallpaper.mTexRegionList0.get(0).getRegionWidth());
        assertEquals(32, LiveWallpaper.mTexRegionList0.get(1).getRegionHeight());
        assertEquals(1, LiveWallpaper.mTexRegionList1.size);
        assertEquals(5, visibleLeaves());
        ButtonSprite button = SceneButtons.getInstance().mSpriteSettingsButton;
        assertFalse(button.isVisible());
        // Worked number: with height 800 and placement 0.25, y is 736 - 200 = 536.
        assertEquals(800 * 0.92f - 800 * 0.25f, button.getY(), 0.01f);
        assertEquals(60, button.getWidth(), 0.01f);

        // a second service in the same process starts from empty lists
        start(480, 800);
        // A second start in the same process must still find 2 regions, not 4.
        assertEquals(2, LiveWallpaper.mTexRegionList0.size);
    }

    @Test
    public void eachFrameMovesLeavesRainsAndPulsesTheButtonUntilTheVersionsMatch() {
        // A stored version of 0 against an installed version of 1 makes the button pulse and the
        // marker show; a speed of 400 makes the leaf fall each frame.
        saved.putInt("sCurAppVersion", 0).putInt("sLeavesSpeed", 400);
        WallpaperHost host = start(480, 800);
        CustomSprite marker = field(host, "mSpriteNew");
        ButtonSprite button = SceneButtons.getInstance().mSpriteSettingsButton;
        assertTrue(button.isVisible());
        float leafY = Leaf.mPetals[0].Y;
        float scale = button.getScaleX();
        host.frame();
        assertTrue(Leaf.mPetals[0].Y < leafY);
        assertNotEquals(scale, button.getScaleX(), 0);
        assertTrue(marker.isVisible());

        // Once the versions match, a scale read after one frame must stay the same on the next
        // frame, and the marker must hide.
        Settings.mCurAppVersion = LiveWallpaper.CURRENT_VERSION;
        host.frame();
        scale = button.getScaleX();
        host.frame();
        assertEquals(scale, button.getScaleX(), 0);
        assertFalse(marker.isVisible());

        // a rain drop falls as soon as its pause is over and ripples the water somewhere
        ReflectionHelpers.setField(field(host, "mWaterDrops"), "mTime", 0f);
        host.frame();
        host.frame();
        boolean rippled = false;
        for (int x = 0; x < WaterPlane.NODES; x++) {
            for (int y = 0; y < WaterPlane.NODES; y++) rippled |= waterU(host, x, y) != x / 40f;
        }
        assertTrue(rippled);

        // With mFps set to 60, the test expects one frame to last at least 60 ms.
        Settings.mFps = 60;
        long before = System.nanoTime();
        host.frame();
        assertTrue(System.nanoTime() - before >= 60_000_000L);
    }

    @Test
    public void aTouchOnTheWaterRipplesThereAndPlaysTheSoundOnlyWhenSoundIsOn() {
        saved.putBoolean("sSound", true);
        WallpaperHost host = start(480, 800);
        // the screen's centre looks at the middle of the water, grid node (20, 20)
        host.tap(240, 400);
        // A neighbour of the touched node must leave its still u of 19/40, while node (5, 5), far
        // away, keeps 5/40.
        assertNotEquals(19f / 40, waterU(host, 19, 20), 1e-6f);
        assertEquals(5f / 40, waterU(host, 5, 5), 1e-6f);
        SoundPool pool = ReflectionHelpers.getField(field(host, "mSound"), "mSoundPool");
        // The tap must play R.raw.lock exactly once.
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.lock).size());

        // A new host reads the sound setting as off, so the same tap must play nothing.
        saved.putBoolean("sSound", false);
        host = start(480, 800);
        host.tap(240, 400);
        pool = ReflectionHelpers.getField(field(host, "mSound"), "mSoundPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.lock));
    }

    @Test
    public void aLeafUnderTheFingerIsPushedAwayOnlyWhenTouchable() {
        // The same tap runs once with touch on and once with it off, each on a new host.
        for (boolean touchable : new boolean[] {true, false}) {
            saved.putBoolean("sTouchable", touchable);
            WallpaperHost host = start(480, 800);
            Leaf.Petals leaf = Leaf.mPetals[0];
            leaf.X = 200;
            leaf.Y = 400;
            // just below and left of the leaf's centre; the screen's y runs down
            int x = (int) (leaf.X + leaf.getWidth() / 2f) - 4;
            int y = 800 - (int) (leaf.Y + leaf.getHeight() / 2f) + 4;
            host.tap(x, y);
            // A tap below and left of the centre must push the leaf up and right, raising both X
            // and Y, and only when the leaves are touchable.
            assertEquals(touchable, leaf.X > 200);
            assertEquals(touchable, leaf.Y > 400);
        }
    }

    @Test
    public void tapAndReleaseOnTheButtonOpensSettingsUnlessTheShortcutIsOff() {
        WallpaperHost host = start(480, 800);
        // the button spans x 4.8 to 64.8 and, from the top, y 64 to 124
        host.tap(35, 94);
        // The test expects the settings screen to be started through the application, with
        // FLAG_ACTIVITY_NEW_TASK set.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        saved.putBoolean("sSettingsShortcut", false);
        host = start(480, 800);
        host.tap(35, 94);
        // With the shortcut off, the same tap must start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void landscapePlacesTheButtonByItsRuleAndASwipeMovesTheScrollOffset() {
        // A width greater than the height must put the wallpaper in landscape mode.
        WallpaperHost host = start(800, 480);
        ButtonSprite button = SceneButtons.getInstance().mSpriteSettingsButton;
        assertTrue(Status.getInstance().mLandScape);
        assertEquals(8, button.getX(), 0.01f);
        // Worked number: 480 × 0.87 - 800 × 0.075 = 417.6 - 60 = 357.6.
        assertEquals(480 * 0.87f - 800 * 0.075f, button.getY(), 0.01f);
        assertEquals(60, button.getHeight(), 0.01f);

        Status.getInstance().mScrollEmulatedOffsetX = 0.5f;
        host.touch(MotionEvent.ACTION_DOWN, 600, 240);
        host.frame();
        host.touch(MotionEvent.ACTION_UP, 360, 240);
        host.frame();
        // Worked number: the swipe from x 600 to x 360 covers 240 px, and the offset must rise by
        // 240 / 480 / 3 = 1/6, from 0.5 to about 0.667.
        assertEquals(0.5f + 240f / 480 / 3, Status.getInstance().mScrollEmulatedOffsetX, 1e-6f);
    }

    @Test
    public void leavingSettingsMovesTheRunningButtonAndChangesItsLeaves() {
        saved.putInt("sLeavesQuantity", 3);
        start(480, 800);
        // The settings screen opens while the host runs; pausing it must pass the new values on to
        // the running wallpaper.
        ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
        ((ListPreference) screen.get().findPreference("lp_buttons")).setValue("0.45");
        ((ListPreference) screen.get().findPreference("list_leaves_quantity")).setValue("9");
        screen.pause();
        // Worked number: 736 - 360 = 376.
        assertEquals(800 * 0.92f - 800 * 0.45f, SceneButtons.getInstance().mSpriteSettingsButton.getY(), 0.01f);
        assertEquals(9, visibleLeaves());
    }
}

package com.valnevo.rainyday;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnevo.rainyday.host.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The starts, run by hand; plain `mvn test` leaves this class out.
 * <pre>
 * mvn -q test -Dtest=Start#wallpaper -Dsize=480x800 -Dtouches="240,400;35,94"
 * mvn -q test -Dtest=Start#launcher -Dpress=button2
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The wallpaper as the system shows it: a surface of the given size, frames, and taps. */
    @Test
    public void wallpaper() {
        ShadowLog.stream = System.out;
        String[] size = System.getProperty("size", "480x800").split("x");
        WallpaperHost host = new WallpaperHost(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        host.frame();
        for (String touch : System.getProperty("touches", "").split(";")) {
            if (touch.isEmpty()) continue;
            String[] point = touch.split(",");
            System.out.println("touch at " + touch);
            host.tap(Integer.parseInt(point[0].trim()), Integer.parseInt(point[1].trim()));
            printStartedActivities();
        }
    }

    /** The launcher screen, opened from the launcher, and one of its buttons pressed. */
    @Test
    public void launcher() {
        ShadowLog.stream = System.out;
        AppRedirection screen = Robolectric.buildActivity(AppRedirection.class).setup().get();
        String press = System.getProperty("press", "button1");
        System.out.println("press " + press);
        screen.findViewById(screen.getResources().getIdentifier(press, "id", screen.getPackageName())).performClick();
        printStartedActivities();
    }

    private static void printStartedActivities() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started " + started + " " + started.getExtras());
        }
    }
}

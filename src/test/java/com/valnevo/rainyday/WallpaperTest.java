package com.valnevo.rainyday;

import static org.junit.Assert.assertEquals;

import com.valnevo.rainyday.host.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    @Test
    public void starts() {
        ShadowLog.stream = System.out;
        WallpaperHost host = new WallpaperHost(480, 800);
        host.frame();
        host.tap(240, 400);
        assertEquals(2, LiveWallpaper.mTexRegionList0.size);
    }
}

/*
 * Builds, at run time, an asset set holding one text file and feeds it to TextureMapFile. The test
 * checks how each line becomes a region and that a doubled space is rejected.
 */
package com.valnevo.rainyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TextureMapFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A context whose assets hold one file, map.txt, with the given text. */
    private Context assetsWith(String text) throws Exception {
        // The file goes under "assets/" in a zip, which is the folder an AssetManager reads from a
        // package path added to it, so open("map.txt") finds it.
        File apk = folder.newFile("map.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/map.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden; every other call goes to the test application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void eachFourNumbersAfterTheEqualsSignMakeARegionAndAShortLineCarriesOver() throws Exception {
        TextureMapFile map = new TextureMapFile();
        // Worked example: "a = 1 2 3 4" gives region 0 with X 1 and Height 4. "b = 5 6" holds only
        // two numbers, which join "c = 7 8" to make region 1 with Y 6, Width 7 and Height 8, so
        // there are two regions in all.
        map.ReadFile(assetsWith("a = 1 2 3 4\nb = 5 6\nc = 7 8\n"), "map.txt");
        assertEquals(2, map.GetSize());
        assertEquals(1, map.GetValue(0).X);
        assertEquals(4, map.GetValue(0).Height);
        assertEquals(6, map.GetValue(1).Y);
        assertEquals(7, map.GetValue(1).Width);
        assertEquals(8, map.GetValue(1).Height);
    }

    @Test
    public void aDoubleSpaceThrows() throws Exception {
        TextureMapFile map = new TextureMapFile();
        Context context = assetsWith("a = 1  2 3 4\n");
        // An empty token between two spaces must end the read with NumberFormatException rather
        // than being skipped.
        assertThrows(NumberFormatException.class, () -> map.ReadFile(context, "map.txt"));
    }
}

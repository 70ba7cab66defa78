/*
 * Checks WaterPlane on its own. A touch must shift texture coordinates near its node after one
 * step, the ripple must die back to the still mesh, and points off the square must leave the mesh
 * unchanged.
 */
package com.valnevo.rainyday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric like the other tests, so that libGDX's native library has one class loader.
@RunWith(RobolectricTestRunner.class)
public class WaterPlaneTest {

    private final WaterPlane water = new WaterPlane();

    @Before
    public void build() {
        // The native library must be loaded before addToScene builds the mesh.
        GdxNativesLoader.load();
        water.addToScene();
    }

    private float[] vertices() {
        float[] vertices = new float[WaterPlane.NODES * WaterPlane.NODES * 5];
        water.mesh.getVertices(vertices);
        return vertices;
    }

    private static float u(float[] vertices, int x, int y) {
        return vertices[(y * WaterPlane.NODES + x) * 5 + 3];
    }

    @Test
    public void aTouchRipplesNearItsPointAndTheRippleDiesDown() {
        float[] still = vertices();
        // Worked example: with STEP 1.5, (15, 45) maps to node (10, 30). One update raises node
        // (9, 30) to 4 / 2 × (1 - 1/32) = 1.9375. The slope at node (8, 30) becomes 1.9375, so its
        // u moves by about 0.0194, while node (30, 10), far off, stays exactly the same.
        water.touchWater(new Vector3(15, 45, 0));
        water.update();
        float[] after = vertices();
        // (15, 45) is grid node (10, 30); nodes two steps off now slope and shift their texture
        assertNotEquals(u(still, 8, 30), u(after, 8, 30), 1e-4f);
        assertEquals(u(still, 30, 10), u(after, 30, 10), 0);

        // 2000 damped steps must bring every float back within 1e-4 of the still mesh.
        for (int i = 0; i < 2000; i++) water.update();
        float[] calm = vertices();
        for (int i = 0; i < calm.length; i++) assertEquals(still[i], calm[i], 1e-4f);
    }

    @Test
    public void aPointOffTheWaterChangesNothing() {
        float[] still = vertices();
        // x = -1 and y = 61 both fall outside 0 to 60, so touchWater returns without changing any
        // height.
        water.touchWater(new Vector3(-1, 30, 0));
        water.touchWater(new Vector3(30, 61, 0));
        water.update();
        assertArrayEquals(still, vertices(), 0);
    }
}

/*
 * Builds a collision model by hand with one box, one sphere and a three-vertex, one-face mesh,
 * then checks that getModels returns one Model for each, in box, sphere, mesh order. The box is
 * checked by its vertex extents and index count, the sphere by its position and by every vertex
 * lying on its radius.
 */
package com.peldavo.render.models.colmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.models.Model;
import com.peldavo.render.models.primitives.Box;
import com.peldavo.render.models.primitives.Sphere;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class COLModelTest {

    @Test
    public void oneModelPerBoxSphereAndMesh() {
        COLModel col = new COLModel();
        COLBox box = new COLBox();
        box.vmin = new Vector3f(-1, -2, 0);
        box.vmax = new Vector3f(1, 2, 3);
        box.surface = new COLSurface();
        box.surface.material = 0;
        col.boxes.add(box);
        COLSphere sphere = new COLSphere();
        sphere.radius = 2;
        sphere.center = new Vector3f(5, 1, 0);
        sphere.surface = new COLSurface();
        col.spheres.add(sphere);
        // The vertex count is set apart from the float array, so it must match vertices.length /
        // 3.
        col.numVertices = 3;
        col.vertices = new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0};
        COLFace face = new COLFace();
        face.indices = new short[]{0, 1, 2};
        col.faces.add(face);

        Model[] models = col.getModels();
        assertEquals(3, models.length);
        assertTrue(models[0] instanceof Box);
        assertTrue(models[1] instanceof Sphere);
        assertEquals(1, models[2].getNumSubModels());

        // The box spans its two corners, six faces of four vertices each.
        float[] v = models[0].getVertives();
        assertEquals(24 * 3, v.length);
        float minZ = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        // The lowest z should be vmin's 0 and the highest y vmax's 2.
        for (int i = 0; i < v.length; i += 3) {
            minZ = Math.min(minZ, v[i + 2]);
            maxY = Math.max(maxY, v[i + 1]);
        }
        assertEquals(0, minZ, 0);
        assertEquals(2, maxY, 0);
        // 36 indices are two triangles for each of the six faces.
        assertEquals(36, models[0].getIndices(0).length);
        // The sphere stands at its center, every vertex on its radius.
        assertEquals(5, models[1].getPosition().getX(), 0);
        assertEquals(1, models[1].getPosition().getY(), 0);
        float[] s = models[1].getVertives();
        for (int i = 0; i < s.length; i += 3)
            assertEquals(2, Math.sqrt(s[i] * s[i] + s[i + 1] * s[i + 1] + s[i + 2] * s[i + 2]), 1e-4);
    }
}

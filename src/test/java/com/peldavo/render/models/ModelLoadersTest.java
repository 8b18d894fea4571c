/*
 * Writes small model files into a temporary folder and reads them back through the OBJ, 3DS and
 * DFF loaders and the model database, then builds the procedural primitives directly. Each file
 * test encodes its input with Rw or inline text, writes it with file(), passes the path to a
 * loader and compares the resulting Model's vertex, index, UV and normal arrays, names and
 * textures with values worked out by hand. The DFF helper dff() is shared by the frame test and
 * the database test, so both read the same arm model.
 */
package com.peldavo.render.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.math.Vector4f;
import com.peldavo.render.models.primitives.Cone;
import com.peldavo.render.models.primitives.Cylinder;
import com.peldavo.render.models.primitives.Dummy;
import com.peldavo.render.models.primitives.WireRectangle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModelLoadersTest {

    /**
     * Each test gets a fresh folder, removed once the test ends, so files from one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The loaders take file paths rather than streams, so every input is written to disk first and
     * its path handed on.
     */
    private String file(String name, byte[] data) throws Exception {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    @Test
    public void objQuadIsTwoTrianglesOverItsFourCorners() throws Exception {
        // Four corners and one quad face; OBJ indices count from 1 and each corner pairs a
        // position with a texture coordinate.
        String obj = file("quad.obj", Rw.text("# quad\nv -1 -1 0\nv 1 -1 0\nv 1 1 0\nv -1 1 0\n\nvt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\n"
                + "f 1/1 2/2 3/3 4/4\n"));
        Model quad = new OBJLoader(obj).getObject();
        assertArrayEquals(new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0}, quad.getVertives(), 0);
        assertArrayEquals(new float[]{0, 0, 1, 0, 1, 1, 0, 1}, quad.getTextureCoords(), 0);
        // The quad 1 2 3 4 becomes zero-based triangles (0, 1, 3) and (1, 2, 3), which share the
        // diagonal between corners 1 and 3.
        assertArrayEquals(new short[]{0, 1, 3, 1, 2, 3}, quad.getIndices(0));
    }

    @Test
    public void threeDsMeshTurnsZUpIntoYUp() throws Exception {
        // Every 3DS chunk is a 2-byte id and a 4-byte length that counts its own 6-byte header;
        // here 6 + 2 for the count + 36 for three xyz floats.
        byte[] vertices = Rw.join(Rw.shorts(0x4110), Rw.ints(6 + 2 + 36), Rw.shorts(3), Rw.floats(0, 0, 0, 1, 0, 0, 0, 1, 0));
        // One face: a count of 1, then three vertex indices and one more short, 8 bytes in all.
        byte[] faces = Rw.join(Rw.shorts(0x4120), Rw.ints(6 + 2 + 8), Rw.shorts(1, 0, 1, 2, 0));
        byte[] uvs = Rw.join(Rw.shorts(0x4140), Rw.ints(6 + 2 + 24), Rw.shorts(3), Rw.floats(0, 0, 1, 0, 0, 1));
        // A parent's length is its 6-byte header plus the whole lengths of its children, so chunks
        // are built from the inside out.
        byte[] mesh = Rw.join(Rw.shorts(0x4100), Rw.ints(6 + vertices.length + faces.length + uvs.length), vertices, faces, uvs);
        // The 4 extra bytes are the null-terminated name "box".
        byte[] object = Rw.join(Rw.shorts(0x4000), Rw.ints(6 + 4 + mesh.length), Rw.text("box\0"), mesh);
        byte[] version = Rw.join(Rw.shorts(0x0002), Rw.ints(10, 3));
        byte[] editor = Rw.join(Rw.shorts(0x3D3D), Rw.ints(6 + object.length), object);
        String path = file("box.3ds", Rw.join(Rw.shorts(0x4D4D), Rw.ints(6 + version.length + editor.length), version, editor));

        Model box = new Load3DSMax(path).getModel();
        assertEquals("box", box.getName());
        // The file's (x, z, y) becomes (x, y, -z).
        assertArrayEquals(new float[]{0, 0, 0, 1, 0, 0, 0, 0, -1}, box.getVertives(), 0);
        assertArrayEquals(new short[]{0, 1, 2}, box.getIndices(0));
        // The third texture coordinate (0, 1) comes back as (0, -1), so v is negated on reading.
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, -1}, box.getTextureCoords(), 0);
        // The converted triangle is (0,0,0), (1,0,0), (0,0,-1); the cross product of its edges
        // (1,0,0) and (0,0,-1) is (0, 1, 0).
        assertArrayEquals(new float[]{0, 1, 0}, java.util.Arrays.copyOfRange(box.getNormals(), 0, 3), 1e-6f);
    }

    @Test
    public void threeDsCountsAndIndicesPastASignedShortAreRead() throws Exception {
        // 40000 is above 32767, so the count and the top indices, written as shorts, read as
        // negative if taken as signed.
        int n = 40000;
        float[] positions = new float[n * 3];
        // Only two vertices are non-zero: vertex n-2 at (1, 0, 0) and vertex n-1 at file (0, 1,
        // 0), which converts to (0, 0, -1).
        positions[3 * (n - 2)] = 1;
        positions[3 * (n - 1) + 1] = 1;
        byte[] vertices = Rw.join(Rw.shorts(0x4110), Rw.ints(6 + 2 + n * 12), Rw.shorts(n), Rw.floats(positions));
        byte[] faces = Rw.join(Rw.shorts(0x4120), Rw.ints(6 + 2 + 8), Rw.shorts(1, n - 3, n - 2, n - 1, 0));
        byte[] mesh = Rw.join(Rw.shorts(0x4100), Rw.ints(6 + vertices.length + faces.length), vertices, faces);
        byte[] object = Rw.join(Rw.shorts(0x4000), Rw.ints(6 + 4 + mesh.length), Rw.text("big\0"), mesh);
        byte[] editor = Rw.join(Rw.shorts(0x3D3D), Rw.ints(6 + object.length), object);
        Model big = new Load3DSMax(file("big.3ds", Rw.join(Rw.shorts(0x4D4D), Rw.ints(6 + editor.length), editor))).getModel();
        assertEquals(n * 3, big.getVertives().length);
        // Masking with 0xFFFF reads the stored short as unsigned: 39999 is stored as -25537 and
        // comes back as 39999.
        assertEquals(n - 1, big.getIndices(0)[2] & 0xFFFF);
        // The face over the last three vertices lies in y = 0 and faces up.
        assertArrayEquals(new float[]{0, 1, 0}, java.util.Arrays.copyOfRange(big.getNormals(), 3 * (n - 1), 3 * n), 1e-6f);
    }

    @Test
    public void generatedNormalsTakeTheWholeTrianglesOfAStrip() {
        Model strip = new Model();
        strip.setName("strip");
        strip.setVertices(new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0});
        // With four indices, the first triangle is (0, 1, 2).
        strip.setIndices(new short[]{0, 1, 2, 3}, true);
        strip.setNormalEnabled(true);
        strip.setnoNeedCleanBuffers(true);
        strip.loadBuffers();
        // Triangle (0, 1, 2) has edges (1,0,0) and (0,1,0), whose cross product is (0, 0, 1), so
        // each of its three vertices gets that normal.
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 0, 0, 1}, java.util.Arrays.copyOf(strip.getNormals(), 9), 0);
    }

    /**
     * Frame 0 is the root (parent -1), frame 1 is a child of frame 0, and the clump's last
     * argument attaches the single geometry to frame 1.
     */
    private String dff() throws Exception {
        // A base turned a quarter about z at (5, 0, 0), and an arm one unit along the base's x,
        // holding a textured triangle.
        byte[] frames = Rw.section(0x0E, Rw.section(1, Rw.ints(2),
                        Rw.frame(new float[]{0, 1, 0, -1, 0, 0, 0, 0, 1}, 5, 0, 0, -1),
                        Rw.frame(Rw.IDENTITY, 1, 0, 0, 0)),
                Rw.section(3, Rw.section(0x253F2FE, Rw.text("base"))),
                Rw.section(3, Rw.section(0x253F2FE, Rw.text("arm"))));
        byte[] geometry = Rw.geometry(new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0}, new float[]{0, 0, 1, 0, 0, 1},
                new int[]{0, 1, 2}, "metal", new byte[0]);
        // An atomic frame of 1 makes the geometry take the arm's name and its combined transform.
        return file("arm.dff", Rw.clump(frames, geometry, 1));
    }

    @Test
    public void dffFrameHierarchyPlacesTheGeometry() throws Exception {
        Model arm = new DFFReader(dff(), true).getModels()[0];
        assertEquals("arm", arm.getName());
        assertEquals("metal", arm.getTexture(0));
        // The arm's origin: one unit along the turned base's x, so (5, 1, 0).
        Vector4f origin = arm.getTransforms().mv4(new Vector4f(0, 0, 0, 1));
        assertArrayEquals(new float[]{5, 1, 0}, new float[]{origin.x, origin.y, origin.z}, 1e-5f);
    }

    @Test
    public void eachDffGeometryKeepsItsOwnUvSetsAndTexture() throws Exception {
        float[] triangle = {0, 0, 0, 1, 0, 0, 0, 1, 0};
        // One root frame named "lamp" that both atomics share.
        byte[] frames = Rw.section(0x0E, Rw.section(1, Rw.ints(1), Rw.frame(Rw.IDENTITY, 0, 0, 0, -1)),
                Rw.section(3, Rw.section(0x253F2FE, Rw.text("lamp"))));
        // A geometry list whose struct holds the count 2, followed by a textured triangle and the
        // same triangle with no UV set.
        byte[] geometries = Rw.section(0x1A, Rw.section(1, Rw.ints(2)),
                Rw.geometry(triangle, new float[]{0, 0, 1, 0, 0, 1}, new int[]{0, 1, 2}, "wood", new byte[0]),
                Rw.geometry(triangle, new float[0], new int[]{0, 1, 2}, "rock", new byte[0]));
        // Both atomics point at frame 0 and differ only in their second value, 0 and then 1, so
        // each atomic has its own geometry.
        byte[] atomics = Rw.join(Rw.section(0x14, Rw.section(1, Rw.ints(0, 0, 5, 0)), Rw.section(3)),
                Rw.section(0x14, Rw.section(1, Rw.ints(0, 1, 5, 0)), Rw.section(3)));
        // The clump struct's first value is 2 here, matching the two atomics; Rw.clump writes 1
        // for its single atomic.
        String path = file("lamp.dff", Rw.section(0x10, Rw.section(1, Rw.ints(2, 0, 0)), frames, geometries, atomics));
        DFFReader reader = new DFFReader(path, true);
        // "wood" and "rock" are two textures, though their names are as long.
        assertEquals(2, reader.getClump().getNumTextures());
        Model[] models = reader.getModels();
        assertEquals(2, models.length);
        // The second geometry has no UV set; the first keeps its own.
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1}, models[0].getTextureCoords(), 0);
        // A geometry written with no UV set yields null texture coordinates rather than an empty
        // array.
        assertEquals(null, models[1].getTextureCoords());
    }

    @Test
    public void rawDatabaseStoresDffModelsAndReadsThemBack() throws Exception {
        // The database header starts as a single zero int.
        String mhd = file("models.mhd", Rw.ints(0));
        RAWModel db = new RAWModel(mhd);
        // addModel returns true once the DFF is read; save() must run before a second RAWModel on
        // the same path can see the model.
        assertTrue(db.addModel(dff()));
        db.save();

        RAWModel read = new RAWModel(mhd);
        Model arm = read.findModel("arm");
        assertEquals("arm", arm.getName());
        assertArrayEquals(new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0}, arm.getVertives(), 0);
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1}, arm.getTextureCoords(), 0);
        assertArrayEquals(new short[]{0, 1, 2}, arm.getIndices(0));
        assertEquals("metal", arm.getTexture(0));
        // An unknown name gives the danger rectangle.
        assertEquals("danger", read.findModel("wheel").getTexture(0));
    }

    /**
     * Checks that every index of sub-model 0 points at an existing vertex; the comparison uses the
     * signed short value.
     */
    private static void assertIndicesInside(Model m) {
        int count = m.getVertives().length / 3;
        for (short i : m.getIndices(0))
            assertTrue(i + " of " + count, i >= 0 && i < count);
    }

    @Test
    public void primitivesBuildClosedShapes() {
        Cylinder cylinder = new Cylinder(3, 8, 1, 1, 2, true);
        assertIndicesInside(cylinder);
        float[] v = cylinder.getVertives();
        // The 1.0001 bound allows for float rounding in the radius computed from x and y.
        for (int i = 0; i < v.length; i += 3)
            assertTrue(Math.hypot(v[i], v[i + 1]) <= 1.0001 && Math.abs(v[i + 2]) <= 1);

        // The cap closes the wide top around its centre.
        Cone cone = new Cone(3, 8, 1, 2, true);
        assertIndicesInside(cone);
        short[] c = cone.getIndices(0);
        // The cap's centre is the last vertex of the cone.
        int centre = cone.getVertives().length / 3 - 1;
        assertEquals(new Vector3f(0, 0, 1).toString(), cone.getVertex(centre).toString());
        // With 8 segments, 2 * 2 * 8 = 32 triangles come before the cap, so 3 * 32 + 2 = 98 is the
        // third index of the cap's first triangle.
        assertEquals(centre, c[3 * (2 * 2 * 8) + 2]);

        WireRectangle grid = new WireRectangle(4, true);
        float[] g = grid.getVertives();
        // 108 floats are 18 segments of two xyz endpoints, 6 floats each.
        assertEquals(108, g.length);
        for (int i = 0; i < g.length; i += 6) {
            // Each segment lies in z = 0 along x or y, on a line at a multiple of 1.
            assertEquals(0, g[i + 2], 0);
            // A segment runs along y when both ends share x, and along x when both share y.
            assertTrue(g[i] == g[i + 3] || g[i + 1] == g[i + 4]);
            assertEquals(Math.round(g[i]), g[i], 0);
            assertEquals(Math.round(g[i + 1]), g[i + 1], 0);
        }

        // Three sub-models, one line per axis, each spanning -2 to 2, coloured red, blue and green
        // in x, y, z order.
        Dummy dummy = new Dummy(2, false);
        assertEquals(3, dummy.getNumSubModels());
        assertArrayEquals(new float[]{2, 0, 0, -2, 0, 0, 0, 2, 0, 0, -2, 0, 0, 0, 2, 0, 0, -2}, dummy.getVertives(), 0);
        assertEquals("red", dummy.getTexture(0));
        assertEquals("blue", dummy.getTexture(1));
        assertEquals("green", dummy.getTexture(2));
    }
}

/*
 * Writes PNG files into a temporary folder, adds them to a texture index through RTexture, saves
 * it and reads it back, comparing decompressed DXT data with the source pixels. Further tests
 * check DXTC block sizing and lossless colours, PNGImage cropping, and that a missing PNG leaves
 * an empty image. Robolectric's native graphics mode makes Android graphics calls run for real
 * instead of as stubs.
 */
package com.peldavo.render.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peldavo.render.utils.DXTC;
import com.peldavo.render.utils.PNGImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextureDatabaseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fills w * h pixels of four bytes each with one RGBA colour.
     */
    static byte[] solid(int w, int h, int r, int g, int b, int a) {
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < w * h; i++) {
            rgba[i * 4] = (byte) r;
            rgba[i * 4 + 1] = (byte) g;
            rgba[i * 4 + 2] = (byte) b;
            rgba[i * 4 + 3] = (byte) a;
        }
        return rgba;
    }

    private String png(String name, int w, int h, byte[] rgba) {
        PNGImage image = new PNGImage(w, h);
        image.setData(rgba);
        String path = new File(folder.getRoot(), name).getPath();
        image.save(path);
        return path;
    }

    @Test
    public void addedTexturesAreReadBackFromTheIndex() throws Exception {
        String index = new File(folder.getRoot(), "textures.rhd").getPath();
        RTexture db = new RTexture(index);
        // Blue and red are exact in 5-6-5, so the DXT1 entry decompresses to the same pixels.
        db.addTexture(png("road.png", 8, 8, solid(8, 8, 0, 0, 255, 255)), false);
        db.addTexture(png("glass.png", 4, 4, solid(4, 4, 255, 0, 0, 136)), true);
        // Alpha is always DXT5, even over 512 on both sides.
        db.addTexture(png("sky.png", 516, 516, solid(516, 516, 0, 0, 255, 51)), true);
        // The index is only written by update(), after which a new RTexture reads it from disk.
        db.update();

        RTexture read = new RTexture(index);
        assertEquals(0, read.indexOf("road"));
        byte[] road = read.getImageBuf("road");
        // getAttrib answers for the entry last looked up; here 1 and 2 give width and height, and
        // 3 is 0 for road and 1 for the alpha glass.
        assertEquals(8, read.getAttrib(1));
        assertEquals(8, read.getAttrib(2));
        assertEquals(0, read.getAttrib(3));
        // 8 x 8 pixels are four 4 x 4 blocks of 8 bytes: 32.
        assertEquals(32, road.length);
        assertArrayEquals(solid(8, 8, 0, 0, 255, 255), DXTC.Decompress(road, 8, 8, new byte[8 * 8 * 4], DXTC.DXTC_1));

        byte[] glass = read.getImageBuf("glass");
        assertEquals(1, read.getAttrib(3));
        // An alpha of 136 is 8 * 17, exactly representable in 4 bits, so it survives DXTC_3.
        assertArrayEquals(solid(4, 4, 255, 0, 0, 136), DXTC.Decompress(glass, 4, 4, new byte[4 * 4 * 4], DXTC.DXTC_3));
        assertEquals(-1, read.indexOf("missing"));
        // The result is ignored; the call only selects sky for the following getAttrib.
        read.indexOf("sky");
        assertEquals(1, read.getAttrib(4));
    }

    @Test
    public void dxtKeepsASolidColourAndSizesPartBlocks() {
        // 5 x 3 pixels need 2 x 1 blocks.
        assertEquals(16, DXTC.getStorageRequirements(5, 3, DXTC.DXTC_1));
        // The alpha format uses 16 bytes per block, so two blocks take 32.
        assertEquals(32, DXTC.getStorageRequirements(5, 3, DXTC.DXTC_3));
        byte[] colour = solid(5, 3, 16, 130, 66, 255);
        // 16, 130 and 66 each survive the 5-6-5 round trip (16 = 2 << 3, 130 = (32 << 2) | 2, 66 =
        // (8 << 3) | 2), so the decoded pixels equal the input.
        byte[] back = DXTC.Decompress(DXTC.Compress(colour, 5, 3, new byte[16], 17), 5, 3, new byte[5 * 3 * 4], 1);
        assertArrayEquals(colour, back);
        byte[] seeThrough = solid(5, 3, 16, 130, 66, 51);
        // An alpha of 51 is 3 * 17, exact in 4 bits.
        back = DXTC.Decompress(DXTC.Compress(seeThrough, 5, 3, new byte[32], 18), 5, 3, new byte[5 * 3 * 4], 2);
        assertArrayEquals(seeThrough, back);
    }

    @Test
    public void aTrimmedImageTakesTheCroppedSize() {
        PNGImage image = new PNGImage(3, 2);
        image.setPixels(new int[]{1, 2, 3, 4, 5, 6}, 3, 2);
        // Keeps columns 1 and 2 of both rows, so {1,2,3 / 4,5,6} becomes {2,3 / 5,6}.
        image.trim(1, 0, 3, 2);
        assertEquals(2, image.getWidth());
        assertEquals(2, image.getHeight());
        assertArrayEquals(new int[]{2, 3, 5, 6}, image.getPixels());
    }

    @Test
    public void aMissingPngLeavesAnEmptyImage() {
        // A missing file causes no exception, only null data and a size of zero.
        PNGImage image = new PNGImage(new File(folder.getRoot(), "none.png").getPath());
        assertNull(image.getData());
        assertEquals(0, image.getWidth());
        assertEquals(0, image.getHeight());
    }
}

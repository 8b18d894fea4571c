/*
 * Builds texture dictionary files byte by byte: a dictionary section holding a struct with the
 * texture count, then one texture section per texture carrying the header fields TXDLoader reads.
 * One test puts an empty extension section after each texture to check that reading carries on to
 * the last one; the other compares names, raster names, alpha flags and decoded pixels for a raw
 * texture and a DXT1 texture. All sections use the same 12-byte header as Rw.section.
 */
package com.peldavo.render.opengl.textures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavo.render.utils.DXTC;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class TXDLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One texture native section: header, struct header and the fields TXDLoader reads. */
    static byte[] texture(String name, int raster, String compression, int w, int h, int rasterFlag, byte[] data) {
        // Two 12-byte headers, two ints, two 32-byte name fields, raster, compression, width and
        // height, four single bytes, the data size and the data.
        ByteBuffer b = ByteBuffer.allocate(12 + 12 + 8 + 64 + 4 + 4 + 4 + 4 + 4 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // The outer length leaves out its own 12-byte header; the struct length leaves out both,
        // hence capacity - 24.
        b.putInt(21).putInt(b.capacity() - 12).putInt(0x1803FFFF);
        b.putInt(1).putInt(b.capacity() - 24).putInt(0x1803FFFF);
        b.putInt(8).putInt(0x1102);
        // The name is padded with zeros, or cut, to 32 bytes, then followed by 32 zero bytes.
        b.put(java.util.Arrays.copyOf(name.getBytes(), 32)).put(new byte[32]);
        b.putInt(raster).put(java.util.Arrays.copyOf(compression.getBytes(), 4));
        b.putShort((short) w).putShort((short) h);
        b.put((byte) 32).put((byte) 1).put((byte) 4).put((byte) rasterFlag);
        b.putInt(data.length).put(data);
        return b.array();
    }

    static byte[] dictionary(byte[]... textures) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] t : textures)
            body.write(t);
        // The dictionary struct is 4 bytes: the texture count as a short and a zero short.
        ByteBuffer b = ByteBuffer.allocate(12 + 12 + 4 + body.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(22).putInt(b.capacity() - 12).putInt(0x1803FFFF);
        b.putInt(1).putInt(4).putInt(0x1803FFFF);
        b.putShort((short) textures.length).putShort((short) 0);
        b.put(body.toByteArray());
        return b.array();
    }

    /** The texture followed by the usual empty extension section, counted in its size. */
    static byte[] withEmptyExtension(byte[] texture) {
        ByteBuffer b = ByteBuffer.allocate(texture.length + 12).order(ByteOrder.LITTLE_ENDIAN);
        b.put(texture).putInt(3).putInt(0).putInt(0x1803FFFF);
        // The absolute putInt at offset 4 rewrites the texture's outer length to count the 12
        // added bytes, without moving the buffer's position.
        b.putInt(4, b.capacity() - 12);
        return b.array();
    }

    @Test
    public void readsEveryTexturePastEmptyExtensions() throws Exception {
        byte[] pixel = {1, 2, 3, 4};
        File txd = folder.newFile("props.txd");
        FileOutputStream out = new FileOutputStream(txd);
        // Reaching "c" requires skipping the empty extension after "a" and after "b".
        out.write(dictionary(withEmptyExtension(texture("a", 0x500, "", 1, 1, 0, pixel)),
                withEmptyExtension(texture("b", 0x500, "", 1, 1, 0, pixel)),
                withEmptyExtension(texture("c", 0x500, "", 1, 1, 0, pixel))));
        out.close();

        TXDLoader loader = new TXDLoader(txd.getPath());
        assertEquals(3, loader.getNumTextures());
        assertEquals("c", loader.getName(2));
    }

    @Test
    public void readsNamesRastersAndPixels() throws Exception {
        byte[] rgba = new byte[2 * 2 * 4];
        for (int i = 0; i < rgba.length; i++)
            rgba[i] = (byte) (i * 13);
        byte[] green = new byte[4 * 4 * 4];
        for (int i = 0; i < 16; i++) {
            green[i * 4 + 1] = (byte) 255;
            green[i * 4 + 3] = (byte) 255;
        }
        // Pure green is exact in 5-6-5, so the single 8-byte DXT1 block decodes back to the same
        // pixels.
        byte[] dxt = DXTC.Compress(green, 4, 4, new byte[8], DXTC.DXTC_1 | DXTC.DXTC_RANGE_FIT);
        File txd = folder.newFile("cars.txd");
        FileOutputStream out = new FileOutputStream(txd);
        // plate stores raw RGBA with raster 0xF00 and flag 9; grass stores the DXT1 block with
        // raster 0x200.
        out.write(dictionary(texture("plate", 0xF00, "", 2, 2, 9, rgba), texture("grass", 0x200, "DXT1", 4, 4, 0, dxt)));
        out.close();

        TXDLoader loader = new TXDLoader(txd.getPath());
        assertEquals(2, loader.getNumTextures());
        assertEquals("plate", loader.getName(0));
        assertEquals("grass", loader.getName(1));
        assertEquals("RGBA8888", loader.getRaster(0));
        assertTrue(loader.isAlpha(0));
        assertFalse(loader.isAlpha(1));
        assertArrayEquals(rgba, loader.getImageDecompress(0).getData());
        // Looking a texture up by name returns the decompressed image.
        assertArrayEquals(green, loader.FindTextures("grass").getData());
        assertEquals(4, loader.FindTextures("grass").getWidth());
    }
}

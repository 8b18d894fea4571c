/*
 * Tests for the GUI text code, all fed data built in memory. An RLE image must expand into its
 * pixels and compress back to the same bytes. glyph builds one font entry: a character, a 2×2 size
 * and that size's RLE pixels. A font file of such glyphs is written to a temporary folder and read
 * by FontReader. TextView then lays out text from it, and the tests check glyph choice for spaces
 * and unknown letters, advances along a line, and the start of each new line.
 */
package com.peldavo.render.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.peldavo.render.models.Rw;
import com.peldavo.render.opengl.buffersIO.FontReader;
import com.peldavo.render.shaders.FontShader;
import com.peldavo.render.utils.RLECompression;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runsExpandToTheirPixels() {
        // Two runs: three red pixels, then one half-transparent blue.
        byte[] runs = Rw.join(Rw.ints(2), Rw.ints(3), Rw.bytes(255, 0, 0, 255), Rw.ints(1), Rw.bytes(0, 0, 255, 128));
        // The 2×2 image holds four pixels, the three plus one that the runs give.
        byte[] pixels = RLECompression.decompressImage(runs, 2, 2);
        assertArrayEquals(Rw.bytes(255, 0, 0, 255, 255, 0, 0, 255, 255, 0, 0, 255, 0, 0, 255, 128), pixels);
        // Compressing the expanded pixels must give back the exact run bytes.
        assertArrayEquals(runs, RLECompression.compressImage(pixels));
    }

    private static byte[] glyph(char c, int value) {
        // All 16 bytes share one value, so the compressed glyph is a single run of four pixels.
        byte[] pixels = new byte[2 * 2 * 4];
        java.util.Arrays.fill(pixels, (byte) value);
        byte[] rle = RLECompression.compressImage(pixels);
        return Rw.join(Rw.bytes(c), Rw.ints(2, 2, rle.length), rle);
    }

    @Test
    public void textIsLaidOutOneGlyphPerLetter() throws Exception {
        File font = new File(folder.getRoot(), "font.fnt");
        // The font holds a glyph count, 2, then the glyphs for A and B.
        Files.write(font.toPath(), Rw.join(Rw.ints(2), glyph('A', 255), glyph('B', 128)));
        FontReader reader = new FontReader(font.getPath());

        TextView text = new TextView();
        // Five characters: the space gives no glyph and '?' falls back to the first glyph, leaving
        // four.
        text.setText("AB A?");
        text.setPosition(-0.5f, 0.5f);
        text.load(reader);
        // The space makes no glyph; an unknown letter takes the first glyph.
        assertEquals(4, text.characteres.size());
        assertEquals(text.characteres.get(0).tex, text.characteres.get(2).tex);
        assertEquals(text.characteres.get(0).tex, text.characteres.get(3).tex);
        assertNotEquals(text.characteres.get(0).tex, text.characteres.get(1).tex);
        assertEquals(-0.5f, text.characteres.get(0).pos.x, 1e-6f);
        // At the default size each letter moves the next 0.05 right.
        assertEquals(-0.45f, text.characteres.get(1).pos.x, 1e-6f);
        // After the space: a fifth of a letter plus three letters along.
        assertEquals(-0.5f + 0.02f + 0.15f, text.characteres.get(2).pos.x, 1e-6f);
        assertEquals(0.5f, text.characteres.get(2).pos.y, 1e-6f);

        // draw after a new setText, with no further load, must lay out the new text again, leaving
        // one glyph.
        text.setText("B");
        text.draw(new FontShader());
        assertEquals(1, text.characteres.size());
    }

    @Test
    public void everyLineStartsAtTheTextsX() throws Exception {
        File font = new File(folder.getRoot(), "font.fnt");
        // With only A in the font, B and C use A's glyph, so every letter but the space still
        // gives one.
        Files.write(font.toPath(), Rw.join(Rw.ints(1), glyph('A', 255)));
        TextView text = new TextView();
        text.setText("AB C\nBA\nC");
        text.setPosition(-0.9f, 0.9f);
        text.setTextSize(0.1f);
        text.load(new FontReader(font.getPath()));
        // A, B, C; B, A; C: the first glyph of each line.
        for (int first : new int[]{0, 3, 5})
            assertEquals(-0.9f, text.characteres.get(first).pos.x, 1e-5f);
        // At text size 0.1 each line moves 0.12 down, so the third line sits at 0.9 - 0.24 = 0.66.
        assertEquals(0.9f - 2 * 0.12f, text.characteres.get(5).pos.y, 1e-5f);
    }
}

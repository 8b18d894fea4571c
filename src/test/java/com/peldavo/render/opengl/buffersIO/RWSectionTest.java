/*
 * Builds a section tree with RWSection, writes it twice to the same path and compares the bytes
 * with what Rw.section produces, so a second write must neither append nor change anything. A
 * write to a folder path must return false instead of throwing. It runs under plain JUnit.
 */
package com.peldavo.render.opengl.buffersIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavo.render.models.Rw;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class RWSectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSectionWrittenTwiceStaysTheSameAndAFailedWriteIsSaid() throws Exception {
        RWSection clump = new RWSection(0x10);
        RWSection struct = new RWSection(1);
        struct.writeInt(7);
        // The child is added after its int is written, and the expected bytes give the clump a
        // body of 12 + 4.
        clump.addSection(struct);
        File file = new File(folder.getRoot(), "clump.dff");
        assertTrue(clump.write(file.getPath()));
        assertArrayEquals(Rw.section(0x10, Rw.section(1, Rw.ints(7))), Files.readAllBytes(file.toPath()));
        assertTrue(clump.write(file.getPath()));
        assertArrayEquals(Rw.section(0x10, Rw.section(1, Rw.ints(7))), Files.readAllBytes(file.toPath()));
        // A folder cannot be written as a file.
        assertFalse(clump.write(folder.getRoot().getPath()));
    }
}

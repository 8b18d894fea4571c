/*
 * Each section helper writes a 12-byte header of three little-endian ints (type, body length, then
 * a fixed third value), followed by the concatenated body. Sections nest by passing one section's
 * bytes as a part of another, so every length is computed bottom-up from the real child sizes.
 * frame, geometry and clump arrange these sections and plain values into DFF structures with a
 * single triangle-list mesh and one textured material. The plain helpers ints, floats, shorts and
 * bytes encode values, and text adds no terminator.
 */
package com.peldavo.render.models;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Builds little-endian binary test files: RenderWare sections and plain values. */
public class Rw {

    public static byte[] section(int type, byte[]... parts) {
        // The recorded length is that of the body alone, without this section's own 12-byte
        // header.
        byte[] body = join(parts);
        return join(ints(type, body.length, 0x1803FFFF), body);
    }

    public static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts)
            out.write(p, 0, p.length);
        return out.toByteArray();
    }

    public static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values)
            b.putInt(v);
        return b.array();
    }

    public static byte[] floats(float... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : values)
            b.putFloat(v);
        return b.array();
    }

    public static byte[] shorts(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values)
            b.putShort((short) v);
        return b.array();
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    public static byte[] text(String s) {
        // Uses the platform default charset and adds no null byte, so callers append "\0" where a
        // terminator is needed.
        return s.getBytes();
    }

    /** A frame: rotation (right, up, at), position, parent index, flags. */
    public static byte[] frame(float[] rotation, float x, float y, float z, int parent) {
        // Nine rotation floats, three position floats, the parent index and a zero flags int: 56
        // bytes.
        return join(floats(rotation), floats(x, y, z), ints(parent, 0));
    }

    public static final float[] IDENTITY = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    /** A triangle-list geometry with positions and texture coordinates (none: no UV set), one textured material. */
    public static byte[] geometry(float[] positions, float[] uvs, int[] indices, String texture, byte[] moreExtensions) {
        int n = positions.length / 3;
        // The struct is a flags short, one UV-set count byte (0 when uvs is empty, else 1) and a
        // zero byte, then triangle count, vertex count and 1, the UVs, 8 zero bytes per triangle,
        // four floats, two ints and the positions.
        byte[] struct = join(shorts(2 | 4), bytes(uvs.length == 0 ? 0 : 1, 0), ints(indices.length / 3, n, 1), floats(uvs),
                new byte[indices.length / 3 * 8], floats(0, 0, 0, 10), ints(1, 0), floats(positions));
        // The texture name is written null-terminated inside its own string section.
        byte[] tex = section(6, section(1, shorts(0x1106, 0)), section(2, text(texture + "\0")), section(2, bytes(0)), section(3));
        byte[] material = section(7, section(1, ints(0), bytes(255, 255, 255, 255), ints(0, 1), floats(1, 1, 1)), tex, section(3));
        byte[] materials = section(8, section(1, ints(1, -1)), material);
        // Five header values (0, 1, the index count twice, 0) precede the triangle indices.
        int[] mesh = new int[indices.length + 5];
        mesh[0] = 0;
        mesh[1] = 1;
        mesh[2] = indices.length;
        mesh[3] = indices.length;
        mesh[4] = 0;
        System.arraycopy(indices, 0, mesh, 5, indices.length);
        return section(0x0F, section(1, struct), materials, section(3, section(0x50E, ints(mesh)), moreExtensions));
    }

    public static byte[] clump(byte[] frames, byte[] geometry, int atomicFrame) {
        // The struct's leading 1 counts the one atomic, which refers to atomicFrame and geometry 0
        // of a one-geometry list.
        return section(0x10, section(1, ints(1, 0, 0)), frames,
                section(0x1A, section(1, ints(1)), geometry),
                section(0x14, section(1, ints(atomicFrame, 0, 5, 0)), section(3)));
    }
}

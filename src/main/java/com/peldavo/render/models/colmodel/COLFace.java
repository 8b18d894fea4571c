/*
 * Reads one collision triangle: three vertex indices, then its surface record.
 */
package com.peldavo.render.models.colmodel;

import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

public class COLFace {

    public COLSurface surface;
    public short indices[];

    public void read(ByteStreamFile f) {
        indices = new short[3];
        // Each index is read as an int and cast to short, so values above 32767 wrap; for example,
        // 40000 becomes -25536.
        indices[0] = (short) f.readInt();
        indices[1] = (short) f.readInt();
        indices[2] = (short) f.readInt();
        if (surface == null) {
            surface = new COLSurface();
        }
        surface.read(f);
    }
}

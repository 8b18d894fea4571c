/*
 * Reads a face group: a box of min and max corners (six floats) followed by the two shorts
 * startFace and endFace.
 */
package com.peldavo.render.models.colmodel;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

public class COLFaceGroup {

    public Vector3f vmin, vmax;
    public short startFace, endFace;

    public void read(ByteStreamFile f) {
        vmin = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
        vmax = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
        startFace = f.readShort();
        endFace = f.readShort();
    }
}

/*
 * Reads a four-byte surface record in the order material, flags, brightness, light, widening each
 * byte into a short.
 */
package com.peldavo.render.models.colmodel;

import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

public class COLSurface {

    public short material;
    public short flags;
    public short brightness;
    public short light;

    public void read(ByteStreamFile f) {
        material = f.readByte();
        flags = f.readByte();
        brightness = f.readByte();
        light = f.readByte();
    }

}

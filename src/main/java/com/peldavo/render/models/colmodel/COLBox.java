/*
 * Reads an axis-aligned collision box as min and max corners (six floats), followed by its surface
 * record.
 */
package com.peldavo.render.models.colmodel;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

public class COLBox {

    public COLSurface surface;
    public Vector3f vmin, vmax;

    public void read(ByteStreamFile f) {
        vmin = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
        vmax = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
        // An existing surface object is reused and overwritten rather than replaced.
        if (surface == null) {
            surface = new COLSurface();
        }
        surface.read(f);
    }
}

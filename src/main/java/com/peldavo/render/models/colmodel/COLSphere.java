/*
 * Reads a collision sphere, meaning its center and radius, plus its surface record.
 */
package com.peldavo.render.models.colmodel;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

public class COLSphere {

    public Vector3f center;
    public float radius;
    public COLSurface surface;

    public void read(ByteStreamFile f, boolean colVer) {
        // When colVer is true the radius comes before the three center floats; when false, center
        // comes first and then radius. The surface record follows in both cases, reusing an
        // existing surface object.
        if (colVer) {

            radius = f.readFloat();
            center = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
            if (surface == null) {
                surface = new COLSurface();
            }
            surface.read(f);
        } else {
            center = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
            radius = f.readFloat();
            if (surface == null) {
                surface = new COLSurface();
            }
            surface.read(f);
        }
    }
}

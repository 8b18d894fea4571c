/*
 * Holds a collision bounding volume: a sphere given by center and radius, and a box given by min
 * and max corners. It is filled from a stream of ten floats whose order is chosen by colVer.
 */
package com.peldavo.render.models.colmodel;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

public class COLBound {

    public Vector3f center;
    public float radius;
    public Vector3f vmin, vmax;

    /**
     * When colVer is true it reads radius, center, min, max. When false it reads min, max, center,
     * radius.
     */
    public void read(ByteStreamFile f, boolean colVer) {
        if (colVer) {

            radius = f.readFloat();
            center = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
            vmin = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
            vmax = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
            
        } else {
            vmin = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
            vmax = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
            center = new Vector3f(f.readFloat(), f.readFloat(), f.readFloat());
            radius = f.readFloat();
        }
    }

}

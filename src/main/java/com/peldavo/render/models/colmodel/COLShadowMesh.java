/*
 * Holds a shadow mesh's faces, vertex floats and vertex count, with no reading logic.
 */
package com.peldavo.render.models.colmodel;

import java.util.ArrayList;

public class COLShadowMesh {

    public ArrayList<COLFace> faces = new ArrayList<COLFace>();
    public float vertices[];
    public int numVertices;
}

/*
 * Builds an axis marker: three line segments through the origin along x, y and z, each running
 * from +size to -size. They are drawn as GL lines of width 4, and each axis is given a texture
 * name.
 */
package com.peldavo.render.models.primitives;

import com.peldavo.render.GRGTM;
import com.peldavo.render.models.Model;

import javax.microedition.khronos.opengles.GL10;

public class Dummy extends Model{

    /**
     * Default endpoints reach 100 each way along each axis; field initialisers run first, so the
     * size constructor then replaces this array.
     */
    float[] positions = new float[]{
            100, 0, 0,
            -100, 0, 0,
            0, 100, 0,
            0, -100, 0,
            0, 0, 100,
            0, 0, -100
    };
    /**
     * Each pair picks one axis: vertices 0-1 for x, 2-3 for y, 4-5 for z.
     */
    short[] indicesX = new short[]{0,1};
    short[] indicesY = new short[]{2,3};
    short[] indicesZ = new short[]{4,5};

    /**
     * Every segment runs from v = 0 at its positive end to v = 1 at its negative end, with u fixed
     * at 0.
     */
    float[] texCoords = new float[]{
            0, 0,
            0, 1,
            0, 0,
            0, 1,
            0, 0,
            0, 1
    };


    /**
     * Generate Dummy with custom size.
     * @param size draw size
     * @param invertColorGB = Flipped Y with Z
     */
    public Dummy(float size, boolean invertColorGB){
        positions = new float[]{
                size, 0, 0,
                -size, 0, 0,
                0, size, 0,
                0, -size, 0,
                0, 0, size,
                0, 0, -size
        };
        this.setVertices(positions);

        this.setTextureEnabled(true);
        this.setTexCoords(texCoords);

        // Each axis's index pair is set and a texture name follows it; x takes red, and
        // invertColorGB swaps which of y and z gets green or blue.
        this.setIndices(indicesX, false);
        this.setTexture("red");

        this.setIndices(indicesY, false);
        this.setTexture(invertColorGB?"green":"blue");

        this.setIndices(indicesZ, false);
        this.setTexture(invertColorGB?"blue":"green");

        this.setRenderType(GL10.GL_LINES);
        this.setLineWidth(4);
        this.setTexturesPath(GRGTM.dirEngine);
        this.setName("dummy");
    }

    /**
     * Generate Dummy with the default size.
     * @param invertColorGB = Flipped Y with Z
     */
    public Dummy(boolean invertColorGB){
        // Keeps the field's default positions, so the lines reach 100 along each axis.
        this.setVertices(positions);

        this.setTextureEnabled(true);
        this.setTexCoords(texCoords);

        this.setIndices(indicesX, false);
        this.setTexture("red");

        this.setIndices(indicesY, false);
        this.setTexture(invertColorGB?"green":"blue");

        this.setIndices(indicesZ, false);
        this.setTexture(invertColorGB?"blue":"green");

        this.setRenderType(GL10.GL_LINES);
        this.setLineWidth(4);
        this.setTexturesPath(GRGTM.dirEngine);
        this.setName("dummy");
    }
}

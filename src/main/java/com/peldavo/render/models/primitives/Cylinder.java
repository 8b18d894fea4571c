/*
 * Builds a tube along the z axis whose radius changes linearly from bottomRadius at z = -height/2
 * to topRadius at z = height/2, then passes the arrays to Model. Side rings share one unit-circle
 * table and one slope normal per angle. When addCap is set, a bottom ring, a top ring, a bottom
 * centre and a top centre follow the side rings in that order. The index pass then fans each cap
 * from its centre.
 */
package com.peldavo.render.models.primitives;

import com.peldavo.render.math.Maths;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.models.Model;

public class Cylinder extends Model {

    float vertices[];
    float norm[];
    float uvs[];
    short indices[];

    /**
     * @param numSlices rings along the height
     * @param numStacks segments around the circle
     * @param topRadius radius at the top
     * @param bottomRadius radius at the bottom
     * @param height cylinder height
     * @param addCap add the cap vertices and faces
     */
    public Cylinder(int numSlices, int numStacks, float topRadius, float bottomRadius, float height, boolean addCap) {
        int i, j, numVertices = numSlices*(numStacks+1);
        int numIndices = numSlices * numStacks * 2;
        if (addCap) {
            // The caps add two rings and two centres; e.g. numSlices 2 and numStacks 3 give 8 side
            // vertices plus 10, for 18, and 12 side triangles plus 6.
            numVertices += 2 + 2*(numStacks+1);
            numIndices += numStacks*2;
        }

        vertices = new float[numVertices * 3];
        norm = new float[numVertices * 3];
        uvs = new float[numVertices * 2];
        indices = new short[numIndices * 3];

        float[][] cv =new float[numStacks+1][2];

        for (i = 0; i < numStacks; i++) {
            float angle = (float) (2 * Math.PI) / (numStacks) * i;
            cv[i][0] = Maths.cos(angle);
            cv[i][1] = Maths.sin(angle);
        }
        cv[numStacks][0] = cv[0][0];
        cv[numStacks][1] = cv[0][1];

        // side normals
        Vector3f[] n = new Vector3f[numStacks+1];
        for (i = 0; i < (numStacks+1); i++) {
            // The z part is the radius drop from bottom to top, so equal radii give a flat radial
            // normal, while bottomRadius 1, topRadius 0 and height 1 give (cos, sin, 1)/√2.
            Vector3f nor = new Vector3f(height * cv[i][0], height * cv[i][1], bottomRadius - topRadius);
            nor.normalize();
            n[i] = nor;
        }

        i=0;
        for (j = 0; j < numSlices; j++) {
            float x = -height / 2 + height * j / (float)(numSlices-1);
            // Radius goes linearly from bottomRadius on the first ring to topRadius on the last;
            // numSlices must be at least 2 for the divisor numSlices-1.
            float r = bottomRadius + (topRadius - bottomRadius) * j / (float)(numSlices-1);

            for (int k = 0; k < (numStacks+1); k++) {
                vertices[i*3] = cv[k][0] * r;
                vertices[i*3+1] = cv[k][1] * r;
                vertices[i*3+2] = x;

                Vector3f nor = n[k];
                norm[i*3] = nor.x;
                norm[i*3+1] = nor.y;
                norm[i*3+2] = nor.z;

                uvs[i*2] = k / (float)numStacks ;
                // With caps, v lays the profile out as bottomRadius, then height, then topRadius
                // over 0..1, so the side band runs from bottomRadius/total to
                // (bottomRadius+height)/total; without caps v is the raw height above the base.
                if (addCap)
                    uvs[i*2+1] = (bottomRadius + height / 2 + x) / (bottomRadius + height + topRadius);
                else
                    uvs[i*2+1] = height / 2 + x ;

                i++;
            }
        }

        if (addCap){
            // Bottom cap ring: the first side ring's points facing -z, with v equal to the side's
            // lowest value so the texture meets at the rim.
            for (j = 0; j < (numStacks+1); j++) {
                vertices[i*3] = cv[j][0] * bottomRadius;
                vertices[i*3+1] = cv[j][1] * bottomRadius;
                vertices[i*3+2] = -height / 2 ;
                norm[i*3] = 0;
                norm[i*3+1] = 0;
                norm[i*3+2] = -1;
                uvs[i*2] = j / (float)numStacks;
                uvs[i*2+1] = bottomRadius / (bottomRadius + height + topRadius);
                i++;
            }

            // Top cap ring, facing +z, with v equal to the side's highest value.
            for (j = 0; j < (numStacks+1); j++) {
                vertices[i*3] = cv[j][0] * topRadius;
                vertices[i*3+1] = cv[j][1] * topRadius;
                vertices[i*3+2] = height / 2;
                norm[i*3] = 0;
                norm[i*3+1] = 0;
                norm[i*3+2] = 1;
                uvs[i*2] = j / (float)numStacks ;
                uvs[i*2+1] = (bottomRadius + height) / (bottomRadius + height + topRadius);
                i++;
            }

            //center bottom point
            vertices[i*3] = 0;
            vertices[i*3+1] = 0;
            vertices[i*3+2] = -height / 2;
            norm[i*3] = 0;
            norm[i*3+1] = 0;
            norm[i*3+2] = -1;
            // The two centres end the vertex list, the bottom at v = 0 and the top at v = 1, the
            // two ends of the profile strip.
            uvs[i*2] = 0.5f;
            uvs[i*2+1] = 0;
            i++;
            //center top point
            vertices[i*3] = 0;
            vertices[i*3+1] = 0;
            vertices[i*3+2] = height / 2;
            norm[i*3] = 0;
            norm[i*3+1] = 0;
            norm[i*3+2] = 1;
            uvs[i*2] = 0.5f;
            uvs[i*2+1] = 1.0f;
        }

        i=0;
        for (short l = 0; l < numSlices - 1; l++) {
            for (j = 0; j < (numStacks); j++) {
                indices[i++] = (short) (l * (numStacks+1) + j);
                indices[i++] = (short) (l * (numStacks+1) + j + 1);
                indices[i++] = (short) ((l + 1) * (numStacks+1) + j);
                indices[i++] = (short) ((l + 1) * (numStacks+1) + j);
                indices[i++] = (short) (l * (numStacks+1) + j + 1);
                indices[i++] = (short) ((l + 1) * (numStacks+1) + j + 1);
            }
        }

        if (addCap){
            // The centres are the last two vertices and the cap rings follow the numSlices side
            // rings; with numSlices 2 and numStacks 3 the bottom ring starts at 8, the top at 12,
            // and the centres are 16 and 17.
            short posCapBottom = (short) (numVertices-2), posCapTop = (short) (numVertices-1);
            int ptBottomCircle = numSlices * (numStacks+1);
            int ptTopCircle = (numSlices+1) * (numStacks+1);
            for (j = 0; j < (numStacks); j++) {
                // The bottom fan takes ring points as j+1 then j, the reverse of the top fan's j
                // then j+1, so the top triangles run counter-clockwise seen from +z and the bottom
                // ones counter-clockwise seen from -z.
                indices[i++] = (short) (ptBottomCircle+ j + 1);
                indices[i++] = (short) (ptBottomCircle+ j);
                indices[i++] = posCapBottom;
                indices[i++] = (short) (ptTopCircle+ j);
                indices[i++] = (short) (ptTopCircle+ j + 1);
                indices[i++] = posCapTop;
            }
        }

        this.setName("Cylinder");
        this.setVertices(vertices);
        this.setNormalEnabled(true);
        this.setNormals(norm);
        this.setTextureEnabled(true);
        this.setTexCoords(uvs);
        this.setIndices(indices, false);
    }
}

/*
 * Builds a cone mesh along the z axis and hands its arrays to Model through its setters. The tip
 * sits near z = -height/2 and a circle of topRadius sits at z = height/2. The constructor fills
 * positions, normals and texture coordinates ring by ring from one table of unit-circle points. It
 * then writes triangle indices that join each ring to the next and, optionally, a flat top cap
 * closed by a centre vertex.
 */
package com.peldavo.render.models.primitives;

import com.peldavo.render.math.Maths;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.models.Model;

public class Cone extends Model {

    /**
     * Flat arrays: three floats per vertex for positions and normals, two for texture coordinates,
     * and three shorts per triangle.
     */
    float vertices[];
    float norm[];
    float uvs[];
    short indices[];

    /**
     * @param numSlices rings along the height
     * @param numStacks segments around the circle
     * @param topRadius radius at the top
     * @param height cone height
     * @param addCapUp add the cap vertices and faces
     */
    public Cone(int numSlices, int numStacks, float topRadius, float height, boolean addCapUp) {
        // Each of numSlices rings holds numStacks+1 points, the last repeating the first so the
        // seam can carry u = 1; e.g. numSlices 3 and numStacks 4 give 15 vertices and room for 24
        // triangles, or 21 vertices and 28 triangles with the cap.
        int i, j, numVertices = numSlices*(numStacks+1);
        int numIndices = numSlices * numStacks * 2;
        if (addCapUp) {
            // The cap adds one circle of numStacks+1 points at the wide top and its centre.
            numVertices += 1+(numStacks+1);
            numIndices += numStacks;
        }

        vertices = new float[numVertices * 3];
        norm = new float[numVertices * 3];
        uvs = new float[numVertices * 2];
        // Indices are shorts, so vertex numbers must stay within 32767.
        indices = new short[numIndices * 3];

        float[][] cv =new float[numStacks+1][2];

        for (i = 0; i < numStacks; i++) {
            // Steps evenly around the circle; with numStacks 4 the angles are 0, π/2, π and 3π/2.
            float angle = (float) (2 * Math.PI) / (numStacks) * i;
            cv[i][0] = Maths.cos(angle);
            cv[i][1] = Maths.sin(angle);
        }
        // The closing slot copies the first point so the seam point matches the start exactly.
        cv[numStacks][0] = cv[0][0];
        cv[numStacks][1] = cv[0][1];

        // side normals
        Vector3f[] n = new Vector3f[numStacks+1];
        for (i = 0; i < (numStacks+1); i++) {
            // Slope normal: the radial part scales with height and the z part with the radius
            // change from the near-zero tip to topRadius, so a wider top tilts it towards -z;
            // every ring shares the normal at this angle.
            Vector3f nor = new Vector3f(height * cv[i][0], height * cv[i][1], 0.0001f - topRadius);
            nor.normalize();
            n[i] = nor;
        }

        i=0;
        for (j = 0; j < numSlices; j++) {
            // Ring z runs from -height/2 to height/2 and the radius from 0.0001 to topRadius;
            // numSlices must be at least 2 because it divides by numSlices-1. With height 2 and
            // three rings, z is -1, 0 and 1.
            float x = -height / 2 + height * j / (float)(numSlices-1);
            float r = 0.0001f + (topRadius - 0.0001f) * j / (float)(numSlices-1);

            for (int k = 0; k < (numStacks+1); k++) {
                vertices[i*3] = cv[k][0] * r;
                vertices[i*3+1] = cv[k][1] * r;
                vertices[i*3+2] = x;

                Vector3f nor = n[k];
                norm[i*3] = nor.x;
                norm[i*3+1] = nor.y;
                norm[i*3+2] = nor.z;

                uvs[i*2] = k / (float)numStacks ;
                // With the cap, v lays the unrolled profile (side height, then topRadius) over
                // 0..1, so the side ends where the cap ring begins; without it v is the raw height
                // above the base, 0..height.
                if (addCapUp)
                    uvs[i*2+1] = (0.0001f + height / 2 + x) / (0.0001f + height + topRadius);
                else
                    uvs[i*2+1] = height / 2 + x ;

                i++;
            }
        }

        if (addCapUp){
            // The cap ring repeats the top side ring's positions but with normal +z, so the flat
            // cap and the slanted side light separately.
            for (j = 0; j < (numStacks+1); j++) {
                vertices[i*3] = cv[j][0] * topRadius;
                vertices[i*3+1] = cv[j][1] * topRadius;
                vertices[i*3+2] = height / 2 ;
                norm[i*3] = 0;
                norm[i*3+1] = 0;
                norm[i*3+2] = 1;
                uvs[i*2] = j / (float)numStacks;
                uvs[i*2+1] = (0.0001f + height) / (0.0001f + height + topRadius);
                i++;
            }
            //center top point
            vertices[i*3] = 0;
            vertices[i*3+1] = 0;
            vertices[i*3+2] = height / 2;
            norm[i*3] = 0;
            norm[i*3+1] = 0;
            norm[i*3+2] = 1;
            // The centre takes the middle of u and the top of v.
            uvs[i*2] = 0.5f;
            uvs[i*2+1] = 1.0f;
        }

        i=0;
        // Joins ring l to ring l+1 with two triangles per step, (a, a+1, b) and (b, a+1, b+1),
        // where a and b are column j on each ring; numSlices-1 ring pairs give
        // (numSlices-1)*numStacks*2 triangles.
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

        if (addCapUp){
            // The centre is the last vertex, after the top ring.
            short posCapTop = (short) (numVertices-1);
            // The top ring starts right after the side rings; with numSlices 3 and numStacks 4 it
            // starts at vertex 15 and the centre is 20.
            int ptTopCircle = numSlices * (numStacks+1);
            for (j = 0; j < (numStacks); j++) {
                // One triangle a step from the top ring to its centre, facing up.
                indices[i++] = (short) (ptTopCircle+ j);
                indices[i++] = (short) (ptTopCircle+ j + 1);
                indices[i++] = posCapTop;
            }
        }

        this.setName("Cone");
        this.setVertices(vertices);
        this.setNormalEnabled(true);
        this.setNormals(norm);
        this.setTextureEnabled(true);
        this.setTexCoords(uvs);
        this.setIndices(indices, false);
    }
}

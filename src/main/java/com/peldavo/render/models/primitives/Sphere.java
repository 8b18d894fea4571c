package com.peldavo.render.models.primitives;

import com.peldavo.render.math.Maths;
import com.peldavo.render.models.Model;

public class Sphere extends Model {

    float vertices[];
    float norm[];
    float uvs[];
    short indices[];

    /**
     * Sphere centred on the origin, its poles on the z axis.
     * @param radius sphere radius
     * @param numSlices segments around the z axis
     * @param numStacks rings from the bottom pole to the top one
     */
    public Sphere(float radius, int numSlices, int numStacks) {
        // numSlices+1 vertices a ring, so the seam is repeated and u can reach 1.
        int i = 0, numVertices = (numStacks + 1) * (numSlices + 1);
        // Both counts must be at least 1; zero gives NaN coordinates. 16 slices and 8 stacks make
        // 9 * 17 = 153 vertices and 768 indices.
        vertices = new float[numVertices * 3];
        norm = new float[numVertices * 3];
        uvs = new float[numVertices * 2];
        // Indices are shorts, so the vertex count must stay at or below 32768.
        indices = new short[numStacks * numSlices * 6];

        for (int s = 0; s <= numStacks; s++) {
            // phi runs from 0 to pi, and nz = -cos(phi), so ring 0 is the bottom pole at z =
            // -radius.
            float phi = (float) Math.PI * s / numStacks;
            for (int j = 0; j <= numSlices; j++) {
                float theta = (float) (2 * Math.PI) * j / numSlices;
                float nx = Maths.sin(phi) * Maths.cos(theta);
                float ny = Maths.sin(phi) * Maths.sin(theta);
                float nz = -Maths.cos(phi);
                norm[i * 3] = nx;
                norm[i * 3 + 1] = ny;
                norm[i * 3 + 2] = nz;
                // On a unit sphere the normal and the position point the same way, so the position
                // is the normal times radius.
                vertices[i * 3] = nx * radius;
                vertices[i * 3 + 1] = ny * radius;
                vertices[i * 3 + 2] = nz * radius;
                uvs[i * 2] = j / (float) numSlices;
                // v is 0 at the bottom pole and 1 at the top one.
                uvs[i * 2 + 1] = s / (float) numStacks;
                i++;
            }
        }

        i = 0;
        for (int s = 0; s < numStacks; s++) {
            for (int j = 0; j < numSlices; j++) {
                // Ring s and ring s+1 form a quad of two triangles. At the poles a ring's vertices
                // all coincide, so one triangle of each quad there is degenerate.
                indices[i++] = (short) (s * (numSlices + 1) + j);
                indices[i++] = (short) (s * (numSlices + 1) + j + 1);
                indices[i++] = (short) ((s + 1) * (numSlices + 1) + j);
                indices[i++] = (short) ((s + 1) * (numSlices + 1) + j);
                indices[i++] = (short) (s * (numSlices + 1) + j + 1);
                indices[i++] = (short) ((s + 1) * (numSlices + 1) + j + 1);
            }
        }

        this.setName("Sphere");
        this.setVertices(vertices);
        this.setNormalEnabled(true);
        this.setNormals(norm);
        this.setTextureEnabled(true);
        this.setTexCoords(uvs);
        this.setIndices(indices, false);
    }
}

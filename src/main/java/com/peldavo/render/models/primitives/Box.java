package com.peldavo.render.models.primitives;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.models.Model;

public class Box extends Model {

    float vertices[];
    float norm[];
    float uvs[];
    short indices[];

    /**
     * Box centred on the origin.
     * @param width size along x
     * @param height size along y
     * @param depth size along z
     */
    public Box(float width, float height, float depth) {
        // Each corner sits at half the size from the origin: width 2 spans x from -1 to 1.
        this(new Vector3f(-width / 2, -height / 2, -depth / 2), new Vector3f(width / 2, height / 2, depth / 2));
    }

    /**
     * Box between two corners. Each of the six faces has its own four vertices, so its normal and
     * texture corners stay flat; one submodel holds the 12 triangles.
     */
    public Box(Vector3f min, Vector3f max) {
        // Index 0 is the min side and index 1 the max side, which matches the side value in faces.
        float[] x = {min.x, max.x}, y = {min.y, max.y}, z = {min.z, max.z};
        // 6 faces of 4 vertices make 24; 6 faces of 2 triangles of 3 indices make 36.
        vertices = new float[24 * 3];
        norm = new float[24 * 3];
        uvs = new float[24 * 2];
        indices = new short[36];
        // For each face: the axis it faces along, its side (0 min, 1 max) and the two axes it spans,
        // in the order that winds its corners counter-clockwise seen from outside.
        int[][] faces = {{0, 0, 2, 1}, {0, 1, 1, 2}, {1, 0, 0, 2}, {1, 1, 2, 0}, {2, 0, 1, 0}, {2, 1, 0, 1}};
        float[][] bounds = {x, y, z};
        int[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        int i = 0, k = 0;
        for (int[] f : faces) {
            short first = (short) i;
            for (int[] c : corners) {
                float[] p = new float[3];
                // The face's own axis is fixed at its side; the two spanned axes take the corner's
                // values.
                p[f[0]] = bounds[f[0]][f[1]];
                p[f[2]] = bounds[f[2]][c[0]];
                p[f[3]] = bounds[f[3]][c[1]];
                System.arraycopy(p, 0, vertices, i * 3, 3);
                // The other two normal components stay 0 from the array's initial value.
                norm[i * 3 + f[0]] = f[1] == 0 ? -1 : 1;
                uvs[i * 2] = c[0];
                uvs[i * 2 + 1] = c[1];
                i++;
            }
            // Two triangles, (0,1,2) and (0,2,3), share the diagonal from corner 0 to corner 2 and
            // keep the corners' winding.
            indices[k++] = first;
            indices[k++] = (short) (first + 1);
            indices[k++] = (short) (first + 2);
            indices[k++] = first;
            indices[k++] = (short) (first + 2);
            indices[k++] = (short) (first + 3);
        }

        this.setName("Box");
        this.setVertices(vertices);
        this.setNormalEnabled(true);
        this.setNormals(norm);
        this.setTextureEnabled(true);
        this.setTexCoords(uvs);
        this.setIndices(indices, false);
    }
}

package com.peldavo.render.models.primitives;

import com.peldavo.render.models.Model;

public class Rectangle extends Model {

    /**
     * Flat rectangle centred on the origin in the x-y plane, facing +z, as two triangles.
     * @param width size along x
     * @param height size along y
     */
    public Rectangle(float width, float height) {
        // Four corners in counter-clockwise order seen from +z.
        float vertices[] = {
                -width / 2, -height / 2, 0,
                width / 2, -height / 2, 0,
                width / 2, height / 2, 0,
                -width / 2, height / 2, 0
        };
        float norm[] = {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1};
        // v runs downward: 1 on the bottom edge and 0 on the top one.
        float uvs[] = {0, 1, 1, 1, 1, 0, 0, 0};
        // Both triangles wind counter-clockwise seen from +z, the side the normals face.
        short indices[] = {0, 1, 2, 0, 2, 3};

        this.setName("Rectangle");
        this.setVertices(vertices);
        this.setNormalEnabled(true);
        this.setNormals(norm);
        this.setTextureEnabled(true);
        this.setTexCoords(uvs);
        this.setIndices(indices, false);
    }
}

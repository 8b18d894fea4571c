/*
 * Holds one parsed collision model (boxes, spheres, triangle mesh, bound, shadow mesh and face
 * groups) and turns it into drawable Model objects. getModels makes one colored Box per COLBox and
 * one colored Sphere per COLSphere, then one uncolored mesh Model when numVertices is nonzero.
 * calculateColor supplies those colors by grouping surface material ids into fixed RGB triples. No
 * member here reads the collision parts, so they must be set before getModels is called.
 */
package com.peldavo.render.models.colmodel;

import com.peldavo.render.models.COLLoader;
import com.peldavo.render.models.Model;
import com.peldavo.render.models.primitives.Box;
import com.peldavo.render.models.primitives.Sphere;
import com.peldavo.render.utils.Color;

import java.util.ArrayList;

/**
 * Representa un objeto colision en GTA.
 */
public class COLModel {

    /**
     * These are single bits, 8 and 16, so both can be set in one flags int without overlap.
     */
    public static int FlagFaceGroups = 8;
    public static int FlagShadowMesh = 16;

    public String name;
    /**
     * numVertices decides whether getModels adds the mesh model; it starts at 0. The vertices
     * array is handed to that mesh unchanged.
     */
    public int flags, numVertices;
    public ArrayList<COLBox> boxes = new ArrayList<>();
    public ArrayList<COLSphere> spheres = new ArrayList<>();
    public COLBound bound;
    public ArrayList<COLFace> faces = new ArrayList<>();
    public float vertices[];
    public COLShadowMesh shadow;
    public ArrayList<COLFaceGroup> facesgroup = new ArrayList<>();

    public COLLoader.COLVersion ver;

    public COLModel() {
        numVertices = 0;
    }

    public Model[] getModels() {
        // The length is one slot per box, one per sphere, plus one for the mesh when numVertices
        // is nonzero. With 2 boxes, 1 sphere and a mesh it is 4, and pos fills the slots in that
        // order.
        Model[] models = new Model[boxes.size() + spheres.size() + (numVertices != 0 ? 1 : 0)];

        int pos = 0;
        for (COLBox b : boxes) {
            models[pos] = new Box(b.vmin, b.vmax);
            // Each box needs a non-null surface, which read guarantees. calculateColor returns
            // signed bytes, so each one is masked with 0xFF to get back 0-255; for example, 192 is
            // stored as byte -64, and -64 & 0xFF gives 192.
            byte c[] = calculateColor(b.surface.material);
            models[pos++].setAllColor(new Color(c[0]&0xFF, c[1]&0xFF, c[2]&0xFF, 255));
        }

        for (COLSphere b : spheres) {
            // The sphere is built from the radius, with 30 by 30 segments, and stands at its
            // center.
            models[pos] = new Sphere(b.radius, 30, 30);
            models[pos].getPosition().setXYZ(b.center.getX(), b.center.getY(), b.center.getZ());
            byte c[] = calculateColor(b.surface.material);
            models[pos++].setAllColor(new Color(c[0]&0xFF, c[1]&0xFF, c[2]&0xFF, 255));
        }
        if (numVertices != 0) {
            // The mesh keeps the raw vertex array and receives each face's index array in list
            // order. Unlike the boxes and spheres, it is given no color.
            Model f = new Model();
            f.setVertices(vertices);
            for (COLFace c : faces) {
                f.setIndices(c.indices, false);
            }
            models[pos] = f;
        }

        // When numVertices is 0 the array holds only boxes and spheres, and it is empty if there
        // are none of either.
        return models;
    }

    /**
     * Maps a collision surface material id to an RGB display color.
     */
    public byte[] calculateColor(int mat) {
        int r, g, b;
        // Any id not listed, including negatives and anything above 178, falls to the default
        // white 255,255,255. Placing default first does not change which case matches.
        switch (mat) {

            default:
                r = 255;
                g = 255;
                b = 255;
                break;
            // Java rejects duplicate case labels, so each listed id belongs to exactly one color
            // group.
            case 0:
            case 1:
            case 2:
            case 3:
                r = 80;
                g = 80;
                b = 80;
                break;
            // For instance, material 140 matches here and yields 100,94,83.
            case 6:
            case 85:
            case 101:
            case 134:
            case 140:
                r = 100;
                g = 94;
                b = 83;
                break;

            case 23:
            case 41:
            case 111:
            case 112:
            case 113:
            case 114:
                r = 46;
                g = 165;
                b = 99;
                break;

            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 20:
            case 80:
            case 81:
            case 82:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 125:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 160:
                r = 146;
                g = 192;
                b = 50;
                break;

            case 4:
            case 5:
            case 7:
            case 8:
            case 34:
            case 89:
            case 127:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 144:
            case 165:
                r = 144;
                g = 144;
                b = 144;
                break;

            case 18:
            case 35:
            case 36:
            case 37:
            case 69:
            case 109:
            case 154:
                r = 175;
                g = 170;
                b = 160;
                break;

            case 19:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 40:
            case 83:
            case 84:
            case 87:
            case 88:
            case 100:
            case 110:
            case 123:
            case 124:
            case 126:
            case 128:
            case 129:
            case 130:
            case 132:
            case 133:
            case 141:
            case 142:
            case 145:
            case 155:
            case 156:
                r = 119;
                g = 95;
                b = 64;
                break;

            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 86:
            case 96:
            case 97:
            case 98:
            case 99:
            case 131:
            case 143:
            case 157:
                r = 231;
                g = 225;
                b = 126;
                break;

            case 38:
            case 39:
                r = 100;
                g = 147;
                b = 225;
                break;

            case 42:
            case 43:
            case 44:
            case 70:
            case 72:
            case 73:
            case 172:
            case 173:
            case 174:
                r = 147;
                g = 105;
                b = 68;
                break;

            case 45:
            case 46:
            case 47:
            case 175:
                r = 167;
                g = 233;
                b = 252;
                break;

            case 48:
            case 49:
            case 60:
            case 61:
            case 62:
            case 66:
            case 67:
            case 68:
            case 71:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 158:
            case 159:
            case 163:
            case 166:
            case 169:
            case 170:
            case 176:
            case 177:
            case 178:
                r = 241;
                g = 171;
                b = 7;
                break;

            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 63:
            case 64:
            case 65:
            case 162:
            case 164:
            case 167:
            case 168:
            case 171:
                r = 191;
                g = 200;
                b = 213;
                break;
        }

        // A new three-byte array is made on each call, so callers may change it freely.
        byte[] x = new byte[3];
        // The casts keep the low eight bits, so values above 127 become negative (241 is stored as
        // -15); callers must mask with 0xFF.
        x[0] = (byte) r;
        x[1] = (byte) g;
        x[2] = (byte) b;

        return x;
    }
}

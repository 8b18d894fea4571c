package com.peldavo.render.models.primitives;

import com.peldavo.render.GRGTM;
import com.peldavo.render.models.Model;
import com.peldavo.render.opengl.GL20;

/**
 * A flat square wire grid of side 2*length, centred on the origin and built from 18 separate line
 * segments (36 vertices, 108 floats).
 */
public class WireRectangle extends Model {

    /**
     * length is the half-side of the square, and the grid lines are spaced length/4 apart, so each
     * direction gets 9 lines. rec selects the plane and changes only where the zero coordinate
     * sits. Every vertex is scaled by length, so a zero length collapses everything to the origin
     * and a negative length gives the same point set with each segment's ends swapped.
     */
    public WireRectangle(float length, boolean rec) {
        float vertices[] = new float[108];
        // These give the inner line offsets, all multiples of length/4. With length = 4: hl = 2,
        // lf = 1 and rl = 3, so lines run at -4, -3, ... 3, 4 on each axis.
        float hl = length / 2;
        float lf = length / 4;
        float rl = hl + lf;
        // Line pairs lie in the XY plane when rec is set, otherwise in the XZ plane
        if(rec) {
            // Consecutive vertex pairs form one segment each, so the two ends of a line must stay
            // adjacent. Inserting or removing a single vertex shifts every later pair, and the
            // texture and index setup below also assume 108 floats.
            vertices[0] = (float) -length;
            vertices[1] = (float) length;
            vertices[2] = (float) (int) 0;
            vertices[3] = (float) length;
            vertices[4] = (float) length;
            vertices[5] = (float) (int) 0;
            vertices[6] = (float) -length;
            vertices[7] = (float) -length;
            vertices[8] = (float) (int) 0;
            vertices[9] = (float) length;
            vertices[10] = (float) -length;
            vertices[11] = (float) (int) 0;
            vertices[12] = (float) -length;
            vertices[13] = (float) length;
            vertices[14] = (float) (int) 0;
            vertices[15] = (float) -length;
            vertices[16] = (float) -length;
            vertices[17] = (float) (int) 0;
            vertices[18] = (float) length;
            vertices[19] = (float) length;
            vertices[20] = (float) (int) 0;
            vertices[21] = (float) length;
            vertices[22] = (float) -length;
            vertices[23] = (float) (int) 0;
            // These are the two centre lines, at 0 on each in-plane axis, running from edge to
            // edge.
            vertices[24] = (float) length;
            vertices[25] = (float) (int) 0;
            vertices[26] = (float) (int) 0;
            vertices[27] = (float) -length;
            vertices[28] = (float) (int) 0;
            vertices[29] = (float) (int) 0;
            vertices[30] = (float) (int) 0;
            vertices[31] = (float) length;
            vertices[32] = (float) (int) 0;
            vertices[33] = (float) (int) 0;
            vertices[34] = (float) -length;
            vertices[35] = (float) (int) 0;
            // These are the six inner lines parallel to the first in-plane axis, at +-hl, +-lf and
            // +-rl.
            vertices[36] = (float) length;
            vertices[37] = (float) hl;
            vertices[38] = (float) (int) 0;
            vertices[39] = (float) -length;
            vertices[40] = (float) hl;
            vertices[41] = (float) (int) 0;
            vertices[42] = (float) length;
            vertices[43] = (float) -hl;
            vertices[44] = (float) (int) 0;
            vertices[45] = (float) -length;
            vertices[46] = (float) -hl;
            vertices[47] = (float) (int) 0;
            vertices[48] = (float) length;
            vertices[49] = (float) lf;
            vertices[50] = (float) (int) 0;
            vertices[51] = (float) -length;
            vertices[52] = (float) lf;
            vertices[53] = (float) (int) 0;
            vertices[54] = (float) length;
            vertices[55] = (float) -lf;
            vertices[56] = (float) (int) 0;
            vertices[57] = (float) -length;
            vertices[58] = (float) -lf;
            vertices[59] = (float) (int) 0;
            vertices[60] = (float) length;
            vertices[61] = (float) rl;
            vertices[62] = (float) (int) 0;
            vertices[63] = (float) -length;
            vertices[64] = (float) rl;
            vertices[65] = (float) (int) 0;
            vertices[66] = (float) length;
            vertices[67] = (float) -rl;
            vertices[68] = (float) (int) 0;
            vertices[69] = (float) -length;
            vertices[70] = (float) -rl;
            vertices[71] = (float) (int) 0;
            // These are the six inner lines parallel to the other in-plane axis, using the same
            // offsets.
            vertices[72] = (float) hl;
            vertices[73] = (float) length;
            vertices[74] = (float) (int) 0;
            vertices[75] = (float) hl;
            vertices[76] = (float) -length;
            vertices[77] = (float) (int) 0;
            vertices[78] = (float) -hl;
            vertices[79] = (float) length;
            vertices[80] = (float) (int) 0;
            vertices[81] = (float) -hl;
            vertices[82] = (float) -length;
            vertices[83] = (float) (int) 0;
            vertices[84] = (float) lf;
            vertices[85] = (float) length;
            vertices[86] = (float) (int) 0;
            vertices[87] = (float) lf;
            vertices[88] = (float) -length;
            vertices[89] = (float) (int) 0;
            vertices[90] = (float) -lf;
            vertices[91] = (float) length;
            vertices[92] = (float) (int) 0;
            vertices[93] = (float) -lf;
            vertices[94] = (float) -length;
            vertices[95] = (float) (int) 0;
            vertices[96] = (float) rl;
            vertices[97] = (float) length;
            vertices[98] = (float) (int) 0;
            vertices[99] = (float) rl;
            vertices[100] = (float) -length;
            vertices[101] = (float) (int) 0;
            vertices[102] = (float) -rl;
            vertices[103] = (float) length;
            vertices[104] = (float) (int) 0;
            vertices[105] = (float) -rl;
            vertices[106] = (float) -length;
            vertices[107] = (float) (int) 0;
        }else {
            // This branch holds the same 18 segments in the same order with the middle and last
            // components swapped, so vertex i here matches vertex i of the other branch.
            vertices[0] = (float) -length;
            vertices[1] = (float) (int) 0;
            vertices[2] = (float) length;
            vertices[3] = (float) length;
            vertices[4] = (float) (int) 0;
            vertices[5] = (float) length;
            vertices[6] = (float) -length;
            vertices[7] = (float) (int) 0;
            vertices[8] = (float) -length;
            vertices[9] = (float) length;
            vertices[10] = (float) (int) 0;
            vertices[11] = (float) -length;
            vertices[12] = (float) -length;
            vertices[13] = (float) (int) 0;
            vertices[14] = (float) length;
            vertices[15] = (float) -length;
            vertices[16] = (float) (int) 0;
            vertices[17] = (float) -length;
            vertices[18] = (float) length;
            vertices[19] = (float) (int) 0;
            vertices[20] = (float) length;
            vertices[21] = (float) length;
            vertices[22] = (float) (int) 0;
            vertices[23] = (float) -length;
            vertices[24] = (float) length;
            vertices[25] = (float) (int) 0;
            vertices[26] = (float) (int) 0;
            vertices[27] = (float) -length;
            vertices[28] = (float) (int) 0;
            vertices[29] = (float) (int) 0;
            vertices[30] = (float) (int) 0;
            vertices[31] = (float) (int) 0;
            vertices[32] = (float) length;
            vertices[33] = (float) (int) 0;
            vertices[34] = (float) (int) 0;
            vertices[35] = (float) -length;
            vertices[36] = (float) length;
            vertices[37] = (float) (int) 0;
            vertices[38] = (float) hl;
            vertices[39] = (float) -length;
            vertices[40] = (float) (int) 0;
            vertices[41] = (float) hl;
            vertices[42] = (float) length;
            vertices[43] = (float) (int) 0;
            vertices[44] = (float) -hl;
            vertices[45] = (float) -length;
            vertices[46] = (float) (int) 0;
            vertices[47] = (float) -hl;
            vertices[48] = (float) length;
            vertices[49] = (float) (int) 0;
            vertices[50] = (float) lf;
            vertices[51] = (float) -length;
            vertices[52] = (float) (int) 0;
            vertices[53] = (float) lf;
            vertices[54] = (float) length;
            vertices[55] = (float) (int) 0;
            vertices[56] = (float) -lf;
            vertices[57] = (float) -length;
            vertices[58] = (float) (int) 0;
            vertices[59] = (float) -lf;
            vertices[60] = (float) length;
            vertices[61] = (float) (int) 0;
            vertices[62] = (float) rl;
            vertices[63] = (float) -length;
            vertices[64] = (float) (int) 0;
            vertices[65] = (float) rl;
            vertices[66] = (float) length;
            vertices[67] = (float) (int) 0;
            vertices[68] = (float) -rl;
            vertices[69] = (float) -length;
            vertices[70] = (float) (int) 0;
            vertices[71] = (float) -rl;
            vertices[72] = (float) hl;
            vertices[73] = (float) (int) 0;
            vertices[74] = (float) length;
            vertices[75] =  (float) hl;
            vertices[76] = (float) (int) 0;
            vertices[77] = (float) -length;
            vertices[78] = (float) -hl;
            vertices[79] = (float) (int) 0;
            vertices[80] = (float) length;
            vertices[81] = (float) -hl;
            vertices[82] = (float) (int) 0;
            vertices[83] = (float) -length;
            vertices[84] = (float) lf;
            vertices[85] = (float) (int) 0;
            vertices[86] = (float) length;
            vertices[87] = (float) lf;
            vertices[88] = (float) (int) 0;
            vertices[89] = (float) -length;
            vertices[90] = (float) -lf;
            vertices[91] = (float) (int) 0;
            vertices[92] = (float) length;
            vertices[93] = (float) -lf;
            vertices[94] = (float) (int) 0;
            vertices[95] = (float) -length;
            vertices[96] = (float) rl;
            vertices[97] = (float) (int) 0;
            vertices[98] = (float) length;
            vertices[99] = (float) rl;
            vertices[100] = (float) (int) 0;
            vertices[101] = (float) -length;
            vertices[102] = (float) -rl;
            vertices[103] = (float) (int) 0;
            vertices[104] = (float) length;
            vertices[105] = (float) -rl;
            vertices[106] = (float) (int) 0;
            vertices[107] = (float) -length;
        }

        // There are two texture floats per vertex: 36 vertices give 72 floats.
        float texCoords[] = new float[(vertices.length/3)*2];
        // The loop steps by 4, one segment at a time: the first end gets (0,0) and the second gets
        // (0,1). This depends on the vertex count being even, which the 36 fixed vertices satisfy.
        for(int i =0;i<texCoords.length;i+=4){
            texCoords[i] = 0;
            texCoords[i+1] = 0;
            texCoords[i+2] = 0;
            texCoords[i+3] = 1;
        }
        // There is one index per vertex, in order, so the segments are drawn exactly as the vertex
        // pairs are listed. The values 0..35 fit easily in a short.
        short[] indices = new short[vertices.length/3];
        for(int i=0;i<indices.length;i++){
            indices[i] = (short) i;
        }

        setVertices(vertices);
        setTextureEnabled(true);
        setTexCoords(texCoords);
        setTexturesPath(GRGTM.dirEngine);
        setIndices(indices, false);
        setTexture("tmp");
        setRenderType(GL20.GL_LINES);
        setLineWidth(1);
        setName("wirerectangle");
    }
}

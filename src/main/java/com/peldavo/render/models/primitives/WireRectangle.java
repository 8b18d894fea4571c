/*
 * Builds a square wireframe grid as a Model that is drawn with GL_LINES: 36 vertices form 18
 * separate segments. The constructor fills a vertex array for one of two planes. It then derives
 * texture coordinates and a sequential index list from that array's size, and passes all three to
 * the inherited Model setters along with texture, line width and name settings. No state is kept
 * beyond what those setters store in the Model.
 */
package com.peldavo.render.models.primitives;

import com.peldavo.render.GRGTM;
import com.peldavo.render.models.Model;
import com.peldavo.render.opengl.GL20;

/**
 * Each instance is configured completely in its constructor; the class declares no other members.
 */
public class WireRectangle extends Model {

    /**
     * length is the half-extent, so the square runs from -length to length on both axes and its
     * side is 2*length. With length 4, hl is 2, lf is 1 and rl is 3, which gives grid lines at -4,
     * -3, -2, -1, 0, 1, 2, 3 and 4: nine lines per axis. A zero length collapses every segment to
     * the origin, and a negative one yields the same set of lines.
     */
    public WireRectangle(float length, boolean rec) {
        // 108 floats is 18 segments times two endpoints times three components, and both branches
        // write every slot.
        float vertices[] = new float[108];
        // hl is half, lf a quarter and rl three quarters of length; together with ±length and 0
        // they place a line every length/4.
        float hl = length / 2;
        float lf = length / 4;
        float rl = hl + lf;
        // Line pairs lie in the XY plane when rec is set, otherwise in the XZ plane
        if(rec) {
            // The first four pairs are the outer border: the two edges at second coordinate
            // ±length, then the two at first coordinate ±length.
            vertices[0] = -length;
            vertices[1] = length;
            vertices[2] = 0;
            vertices[3] = length;
            vertices[4] = length;
            vertices[5] = 0;
            vertices[6] = -length;
            vertices[7] = -length;
            vertices[8] = 0;
            vertices[9] = length;
            vertices[10] = -length;
            vertices[11] = 0;
            vertices[12] = -length;
            vertices[13] = length;
            vertices[14] = 0;
            vertices[15] = -length;
            vertices[16] = -length;
            vertices[17] = 0;
            vertices[18] = length;
            vertices[19] = length;
            vertices[20] = 0;
            vertices[21] = length;
            vertices[22] = -length;
            vertices[23] = 0;
            // Pairs five and six are the two centre lines through the origin, one along each axis.
            vertices[24] = length;
            vertices[25] = 0;
            vertices[26] = 0;
            vertices[27] = -length;
            vertices[28] = 0;
            vertices[29] = 0;
            vertices[30] = 0;
            vertices[31] = length;
            vertices[32] = 0;
            vertices[33] = 0;
            vertices[34] = -length;
            vertices[35] = 0;
            // Six lines parallel to the first axis, at second coordinate ±hl, ±lf and ±rl, each
            // spanning the full width from length to -length.
            vertices[36] = length;
            vertices[37] = hl;
            vertices[38] = 0;
            vertices[39] = -length;
            vertices[40] = hl;
            vertices[41] = 0;
            vertices[42] = length;
            vertices[43] = -hl;
            vertices[44] = 0;
            vertices[45] = -length;
            vertices[46] = -hl;
            vertices[47] = 0;
            vertices[48] = length;
            vertices[49] = lf;
            vertices[50] = 0;
            vertices[51] = -length;
            vertices[52] = lf;
            vertices[53] = 0;
            vertices[54] = length;
            // Six lines parallel to the second axis, mirroring the previous six with the two
            // coordinates swapped.
            vertices[55] = -lf;
            vertices[56] = 0;
            vertices[57] = -length;
            vertices[58] = -lf;
            vertices[59] = 0;
            vertices[60] = length;
            vertices[61] = rl;
            vertices[62] = 0;
            vertices[63] = -length;
            vertices[64] = rl;
            vertices[65] = 0;
            vertices[66] = length;
            vertices[67] = -rl;
            vertices[68] = 0;
            vertices[69] = -length;
            vertices[70] = -rl;
            vertices[71] = 0;
            vertices[72] = hl;
            vertices[73] = length;
            vertices[74] = 0;
            vertices[75] = hl;
            vertices[76] = -length;
            vertices[77] = 0;
            vertices[78] = -hl;
            vertices[79] = length;
            vertices[80] = 0;
            vertices[81] = -hl;
            vertices[82] = -length;
            vertices[83] = 0;
            vertices[84] = lf;
            vertices[85] = length;
            vertices[86] = 0;
            vertices[87] = lf;
            vertices[88] = -length;
            vertices[89] = 0;
            vertices[90] = -lf;
            vertices[91] = length;
            vertices[92] = 0;
            vertices[93] = -lf;
            vertices[94] = -length;
            vertices[95] = 0;
            vertices[96] = rl;
            vertices[97] = length;
            vertices[98] = 0;
            vertices[99] = rl;
            vertices[100] = -length;
            vertices[101] = 0;
            vertices[102] = -rl;
            vertices[103] = length;
            vertices[104] = 0;
            vertices[105] = -rl;
            vertices[106] = -length;
            vertices[107] = 0;
        }else {
            // Holds the same 18 segments in the same order, but moves the second coordinate into
            // the third slot so the grid lies flat at y = 0.
            vertices[0] = -length;
            vertices[1] = 0;
            vertices[2] = length;
            vertices[3] = length;
            vertices[4] = 0;
            vertices[5] = length;
            vertices[6] = -length;
            vertices[7] = 0;
            vertices[8] = -length;
            vertices[9] = length;
            vertices[10] = 0;
            vertices[11] = -length;
            vertices[12] = -length;
            vertices[13] = 0;
            vertices[14] = length;
            vertices[15] = -length;
            vertices[16] = 0;
            vertices[17] = -length;
            vertices[18] = length;
            vertices[19] = 0;
            vertices[20] = length;
            vertices[21] = length;
            vertices[22] = 0;
            vertices[23] = -length;
            vertices[24] = length;
            vertices[25] = 0;
            vertices[26] = 0;
            vertices[27] = -length;
            vertices[28] = 0;
            vertices[29] = 0;
            vertices[30] = 0;
            vertices[31] = 0;
            vertices[32] = length;
            vertices[33] = 0;
            vertices[34] = 0;
            vertices[35] = -length;
            vertices[36] = length;
            vertices[37] = 0;
            vertices[38] = hl;
            vertices[39] = -length;
            vertices[40] = 0;
            vertices[41] = hl;
            vertices[42] = length;
            vertices[43] = 0;
            vertices[44] = -hl;
            vertices[45] = -length;
            vertices[46] = 0;
            vertices[47] = -hl;
            vertices[48] = length;
            vertices[49] = 0;
            vertices[50] = lf;
            vertices[51] = -length;
            vertices[52] = 0;
            vertices[53] = lf;
            vertices[54] = length;
            vertices[55] = 0;
            vertices[56] = -lf;
            vertices[57] = -length;
            vertices[58] = 0;
            vertices[59] = -lf;
            vertices[60] = length;
            vertices[61] = 0;
            vertices[62] = rl;
            vertices[63] = -length;
            vertices[64] = 0;
            vertices[65] = rl;
            vertices[66] = length;
            vertices[67] = 0;
            vertices[68] = -rl;
            vertices[69] = -length;
            vertices[70] = 0;
            vertices[71] = -rl;
            vertices[72] = hl;
            vertices[73] = 0;
            vertices[74] = length;
            vertices[75] =  hl;
            vertices[76] = 0;
            vertices[77] = -length;
            vertices[78] = -hl;
            vertices[79] = 0;
            vertices[80] = length;
            vertices[81] = -hl;
            vertices[82] = 0;
            vertices[83] = -length;
            vertices[84] = lf;
            vertices[85] = 0;
            vertices[86] = length;
            vertices[87] = lf;
            vertices[88] = 0;
            vertices[89] = -length;
            vertices[90] = -lf;
            vertices[91] = 0;
            vertices[92] = length;
            vertices[93] = -lf;
            vertices[94] = 0;
            vertices[95] = -length;
            vertices[96] = rl;
            vertices[97] = 0;
            vertices[98] = length;
            vertices[99] = rl;
            vertices[100] = 0;
            vertices[101] = -length;
            vertices[102] = -rl;
            vertices[103] = 0;
            vertices[104] = length;
            vertices[105] = -rl;
            vertices[106] = 0;
            vertices[107] = -length;
        }

        // Two texture floats per vertex, so 72 for 36 vertices.
        float texCoords[] = new float[(vertices.length/3)*2];
        // Steps one segment (two vertices) at a time, giving each segment's start (0,0) and its
        // end (0,1). Since 72 is a multiple of 4, i+3 never runs past the end of the array.
        for(int i =0;i<texCoords.length;i+=4){
            texCoords[i] = 0;
            texCoords[i+1] = 0;
            texCoords[i+2] = 0;
            texCoords[i+3] = 1;
        }
        // One index per vertex, in order, so consecutive vertices pair up as 0-1, 2-3 and so on,
        // exactly as written above; 36 fits easily in a short.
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
        // GL_LINES treats every two indices as one independent segment rather than a connected
        // strip, and the vertex layout above depends on that pairing.
        setRenderType(GL20.GL_LINES);
        setLineWidth(1);
        setName("wirerectangle");
    }
}

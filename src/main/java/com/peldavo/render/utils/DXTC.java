/*
 * Compresses and decompresses 4x4 pixel blocks in DXT1 or DXT3 layout. Each block's colour part is
 * two RGB565 end points followed by sixteen 2-bit palette indices, and DXT3 puts eight bytes of
 * 4-bit alpha in front of it. Compress walks the blocks row by row, writing into the caller's
 * array, and Decompress reads the same layout back. The blocks array must be at least
 * getStorageRequirements bytes for the same flags.
 */
package com.peldavo.render.utils;

/**
 * DXT1 and DXT3 block compression of RGBA pixels (four bytes a pixel); the flags combine the bit
 * constants with OR, such as DXTC_1 | DXTC_RANGE_FIT. Colours are fitted to the range of each
 * 4x4 block, whichever fit and metric bits are given.
 */
public class DXTC
{
    public static final int DXTC_1 = 1;
    public static final int DXTC_3 = 2;
    public static final int DXTC_5 = 4;
    public static final int DXTC_CLUSTER_FIT = 8;
    public static final int DXTC_RANGE_FIT = 16;
    public static final int DXTC_METRIC_PERCETUAL = 32;
    
    public static final int DXTC_METRIC_UNIFORM = 64;
    public static final int DXTC_WEIGHT_ALPHA = 128;
    public static final int DXTC_ITERATIVE_CLUSTER_FIT = 256;
	
    public static byte[] Compress(byte[] rgb, int width, int height, byte[] blocks, int flags)
    {
        int offset = 0;
        // Sixteen pixels of four channels each, held as ints 0 to 255.
        int[] block = new int[64];
        for (int by = 0; by < height; by += 4)
            for (int bx = 0; bx < width; bx += 4)
            {
                // Pixels past the edge repeat the last row or column.
                for (int i = 0; i < 16; i++)
                {
                    // With width 6, the block at bx 4 covers x 4 to 7, which clamps to 4, 5, 5, 5.
                    int x = Math.min(bx + i % 4, width - 1), y = Math.min(by + i / 4, height - 1);
                    for (int c = 0; c < 4; c++)
                        block[i * 4 + c] = rgb[(y * width + x) * 4 + c] & 0xFF;
                }
                if ((flags & DXTC_3) != 0)
                {
                    // Each byte packs two pixels' alpha: index i*8+3 is pixel 2i and i*8+7 is
                    // pixel 2i+1, low nibble first. (a*15+127)/255 rounds to 0..15, so 255 gives
                    // 15 and 128 gives 8.
                    for (int i = 0; i < 8; i++)
                        blocks[offset + i] = (byte) ((block[i * 8 + 3] * 15 + 127) / 255 | ((block[i * 8 + 7] * 15 + 127) / 255) << 4);
                    offset += 8;
                }
                // The colour block follows the alpha bytes in DXT3, or starts the block in DXT1.
                compressColours(block, blocks, offset);
                offset += 8;
            }
        return blocks;
    }

    private static void compressColours(int[] block, byte[] blocks, int offset)
    {
        int[] min = {255, 255, 255}, max = {0, 0, 0};
        for (int i = 0; i < 16; i++)
            for (int c = 0; c < 3; c++)
            {
                min[c] = Math.min(min[c], block[i * 4 + c]);
                max[c] = Math.max(max[c], block[i * 4 + c]);
            }
        // The channel maximum becomes c0 and the minimum becomes c1.
        int c0 = pack565(max), c1 = pack565(min);
        // Decoders read a DXT1 block as four colours only when c0 > c1, so c0 is kept the larger.
        // When both are equal, every palette entry has the same colour and the strict < below
        // keeps index 0, so a three-colour decode gives the same pixels.
        if (c0 < c1)
        {
            int t = c0;
            c0 = c1;
            c1 = t;
        }
        int[][] palette = palette(c0, c1, false);
        int indices = 0;
        for (int i = 0; i < 16; i++)
        {
            // Squared RGB distance with alpha ignored; on a tie the lower index wins.
            int best = 0, bestDistance = Integer.MAX_VALUE;
            for (int p = 0; p < 4; p++)
            {
                int distance = 0;
                for (int c = 0; c < 3; c++)
                {
                    int d = block[i * 4 + c] - palette[p][c];
                    distance += d * d;
                }
                if (distance < bestDistance)
                {
                    bestDistance = distance;
                    best = p;
                }
            }
            // Two bits a pixel with pixel 0 in the lowest bits, so 16 pixels fill all 32 bits.
            indices |= best << (i * 2);
        }
        // Both end points are stored low byte first.
        blocks[offset] = (byte) c0;
        blocks[offset + 1] = (byte) (c0 >> 8);
        blocks[offset + 2] = (byte) c1;
        blocks[offset + 3] = (byte) (c1 >> 8);
        for (int i = 0; i < 4; i++)
            blocks[offset + 4 + i] = (byte) (indices >> (i * 8));
    }

    private static int pack565(int[] rgb)
    {
        // Keeps the top 5, 6 and 5 bits: (255, 128, 0) packs to 0xF800 | 0x400 | 0 = 0xFC00.
        return (rgb[0] >> 3) << 11 | (rgb[1] >> 2) << 5 | rgb[2] >> 3;
    }

    /** The four RGBA colours of a block; DXT1 with c0 <= c1 has three and a transparent one. */
    private static int[][] palette(int c0, int c1, boolean threeColours)
    {
        int[][] p = new int[4][];
        p[0] = unpack565(c0);
        p[1] = unpack565(c1);
        p[2] = new int[4];
        p[3] = new int[4];
        for (int c = 0; c < 3; c++)
        {
            if (threeColours)
                p[2][c] = (p[0][c] + p[1][c]) / 2;
            else
            {
                // Four-colour mode places the two middle entries at one and two thirds of the way
                // from c0 to c1.
                p[2][c] = (2 * p[0][c] + p[1][c]) / 3;
                p[3][c] = (p[0][c] + 2 * p[1][c]) / 3;
            }
        }
        // Entries 0 and 1 already carry alpha 255 from unpack565.
        p[2][3] = 255;
        p[3][3] = threeColours ? 0 : 255;
        return p;
    }

    private static int[] unpack565(int c)
    {
        int r = (c >> 11) & 31, g = (c >> 5) & 63, b = c & 31;
        // Repeats the high bits into the low ones, so a 5-bit 31 becomes 248 | 7 = 255 and 0 stays
        // 0.
        return new int[]{r << 3 | r >> 2, g << 2 | g >> 4, b << 3 | b >> 2, 255};
    }

	public static byte[] Decompress(byte[] blocks, int width, int height, byte[] rgb, int flags)
	{
        boolean dxt3 = (flags & DXTC_3) != 0;
        int offset = 0;
        for (int by = 0; by < height; by += 4)
            for (int bx = 0; bx < width; bx += 4)
            {
                // In DXT3 the alpha bytes sit ahead of the colour bytes.
                int alphaOffset = offset;
                if (dxt3)
                    offset += 8;
                int c0 = (blocks[offset] & 0xFF) | (blocks[offset + 1] & 0xFF) << 8;
                int c1 = (blocks[offset + 2] & 0xFF) | (blocks[offset + 3] & 0xFF) << 8;
                // Three-colour mode with a transparent fourth entry applies only to DXT1 blocks
                // with c0 <= c1.
                int[][] palette = palette(c0, c1, !dxt3 && c0 <= c1);
                for (int i = 0; i < 16; i++)
                {
                    // Pixels of a partial edge block that fall outside the image are skipped.
                    int x = bx + i % 4, y = by + i / 4;
                    if (x >= width || y >= height)
                        continue;
                    // Byte i / 4 holds one row of indices, two bits per column.
                    int[] colour = palette[(blocks[offset + 4 + i / 4] >> ((i % 4) * 2)) & 3];
                    int to = (y * width + x) * 4;
                    for (int c = 0; c < 4; c++)
                        rgb[to + c] = (byte) colour[c];
                    if (dxt3)
                        rgb[to + 3] = (byte) (((blocks[alphaOffset + i / 2] >> ((i % 2) * 4)) & 15) * 17);
                }
                offset += 8;
            }
        return rgb;
	}
	
	/** Bytes of the blocks for an image: 8 a 4x4 block for DXT1, 16 for DXT3 and DXT5. */
	public static int getStorageRequirements(int width, int height, int flags)
	{
        // A 10x6 DXT1 image needs 3 × 2 blocks × 8 = 48 bytes.
        return ((width + 3) / 4) * ((height + 3) / 4) * ((flags & DXTC_1) != 0 ? 8 : 16);
	}
}

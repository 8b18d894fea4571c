/*
 * Declares native ETC1 compress and decompress entry points, three quality constants, and the byte
 * size of ETC1 data, which is eight bytes per 4x4 block.
 */
package com.peldavo.render.utils;

public class ETC1 {

	public static final int ETC1_QUALITY_LOW = 0;
	public static final int ETC1_QUALITY_MEDIUM = 1;
	public static final int ETC1_QUALITY_HIGH = 2;

	
	public static int getStorageRequeriments(int w,int h)
	{
		// Partial blocks at the edges count as whole ones.
		return ((w + 3) / 4) * ((h + 3) / 4) * 8;
	}

	public static native byte[] Compress(byte[] src, int width, int height, int bytes, int mode);

	public static native byte[] Decompress(int width, int height, byte[] data);

}

package com.peldavo.render.utils;

/**
 * Native block-compression bindings; the flags combine the bit constants with OR, such as DXTC_1 |
 * DXTC_RANGE_FIT.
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
	
    public static native byte[] Compress(byte[] rgb, int width, int height, byte[] blocks, int flags);

	public static native byte[] Decompress(byte[] blocks, int width, int height, byte[] rgb, int flags);
	
	public static native int getStorageRequirements(int width, int height, int flags);
}

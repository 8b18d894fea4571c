/*
 * Plain record of one dictionary entry's header fields and data offset.
 */
package com.peldavo.render.opengl.textures;

public class TXDNative
{
	public String name;

	public int raster;
	public int compression;
	
	public int width;
	public int height;

	public boolean alpha;

	public int size;
	public int offset;
}

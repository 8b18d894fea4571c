package com.peldavo.render.utils;

public class PNGImage 
{
	private byte[] pixels;
	private int width;
	private int height;
	
	public PNGImage(String file)
	{
		// Receives error code, width and height from native decode.
		int[] e = new int[3];
		pixels = decode(e, file);
		
		// On failure the image is left empty, with null pixels and size 0x0.
		if(e[0] != 0)//error
		{
			String error = getStringError(e[0]);
			pixels = null;
			width = 0;
			height = 0;
			Logger.log(error);
		}
		else
		{
			width = e[1];
			height = e[2];
		}
	}
	
	public PNGImage(int w,int h)
	{
		width = w;
		height = h;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	public void setData(byte[] pixels)
	{
		this.pixels = pixels;
	}
	
	public void setPixels(int[] pixels,int w,int h)
	{
		this.pixels = PNGImage.toPixelsByte(pixels, w, h);
	}
	
	public int[] getPixels() 
	{
		return PNGImage.toPixelsInt(pixels, width, height);
	}
	
	public byte[] getData() 
	{
		return pixels;
	}
	
	public void trim(int sx,int sy,int ex,int ey)
	{
		// A zero end coordinate means the full width or height.
		if(ey == 0)
			ey = height;
		if(ex == 0)
			ex = width;
		int[] pix = PNGImage.toPixelsInt(pixels,width,height);
		int[] d = new int[(ex - sx) * (ey - sy)];
		
		int index = 0;
		for(int y = sy;y < ey;y++)
		{
			for(int x = sx;x < ex;x++)
			{
				d[index] = pix[y * width + x];
				index++;
			}
		}
		
		// The cropped buffer is converted with the old width and height, which are not updated to
		// the cropped size.
		pixels = PNGImage.toPixelsByte(d,width,height);
	}
	public void save(String file)
	{
		int result = encode(pixels, file, width, height);
		if(result != 0)
			Logger.log(getStringError(result));
	}
	
	private native byte[] decode(int[] errors,String file);
	public static native byte[] toPixelsByte(int[] pixels,int w, int h);
	public static native int[] toPixelsInt(byte[] data ,int w, int h);
	private native int encode(byte[] pixels,String file,int w,int h);
	private native String getStringError(int error);
}

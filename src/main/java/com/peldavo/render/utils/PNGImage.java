/*
 * Loads, crops and saves images held as RGBA bytes, using Android's Bitmap for decoding and PNG
 * encoding. decode returns its results through a three-int array: an error code first, then width
 * and height. The constructor uses these to set the size, or to log the error and leave an empty
 * 0×0 image. Two static helpers convert between the byte form and ARGB ints, and trim, save and
 * getPixels go through them.
 */
package com.peldavo.render.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * Image as RGBA bytes, four a pixel, row by row from the top. The int form of a pixel is
 * Android's ARGB colour.
 */
public class PNGImage 
{
	private byte[] pixels;
	private int width;
	private int height;
	
	public PNGImage(String file)
	{
		// e[0] is the error code (0 on success), e[1] the width and e[2] the height.
		int[] e = new int[3];
		pixels = decode(e, file);
		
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
	
	/**
	 * Holds no pixels until setData or setPixels is called.
	 */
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
	
	/**
	 * w and h do not change width and height, so the caller has to keep them matching.
	 */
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
	
	/**
	 * End bounds are exclusive and 0 means the image edge: trim(10, 0, 50, 0) on a 100×80 image
	 * leaves 40×80.
	 */
	public void trim(int sx,int sy,int ex,int ey)
	{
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
		
		// The image takes the cropped size.
		width = ex - sx;
		height = ey - sy;
		pixels = PNGImage.toPixelsByte(d,width,height);
	}
	public void save(String file)
	{
		int result = encode(pixels, file, width, height);
		if(result != 0)
			Logger.log(getStringError(result));
	}
	
	private byte[] decode(int[] errors,String file)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Unpremultiplied, so the colour channels of partly transparent pixels keep their stored
		// values.
		options.inPremultiplied = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		if(bitmap == null)
		{
			errors[0] = 1;
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] colors = new int[w * h];
		// Stride w reads rows from the top, one after another.
		bitmap.getPixels(colors, 0, w, 0, 0, w, h);
		bitmap.recycle();
		errors[1] = w;
		errors[2] = h;
		return toPixelsByte(colors, w, h);
	}
	
	/** Converts as many pixels as the array holds. */
	public static byte[] toPixelsByte(int[] pixels,int w, int h)
	{
		byte[] data = new byte[pixels.length * 4];
		for(int i = 0; i < pixels.length; i++)
		{
			// The ARGB int is split into bytes in R, G, B, A order.
			data[i * 4] = (byte) (pixels[i] >> 16);
			data[i * 4 + 1] = (byte) (pixels[i] >> 8);
			data[i * 4 + 2] = (byte) pixels[i];
			data[i * 4 + 3] = (byte) (pixels[i] >>> 24);
		}
		return data;
	}
	
	public static int[] toPixelsInt(byte[] data ,int w, int h)
	{
		// Reads w*h pixels, so data needs at least 4*w*h bytes.
		int[] pixels = new int[w * h];
		for(int i = 0; i < pixels.length; i++)
		{
			pixels[i] = (data[i * 4 + 3] & 0xFF) << 24 | (data[i * 4] & 0xFF) << 16
				| (data[i * 4 + 1] & 0xFF) << 8 | (data[i * 4 + 2] & 0xFF);
		}
		return pixels;
	}
	
	private int encode(byte[] pixels,String file,int w,int h)
	{
		try
		{
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// Unpremultiplied to match decode, so saved colours equal the held bytes.
			bitmap.setPremultiplied(false);
			bitmap.setPixels(toPixelsInt(pixels, w, h), 0, w, 0, 0, w, h);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return 0;
		}
		catch(Exception e)
		{
			// Any exception yields 2, which getStringError reports as a write failure.
			return 2;
		}
	}
	
	private String getStringError(int error)
	{
		switch(error)
		{
			case 1: return "PNGImage: the file is missing or is not an image";
			default: return "PNGImage: the image cannot be written";
		}
	}
}

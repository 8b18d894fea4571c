/*
 * Holds one colour as four separate int channels, 0 to 255 by convention but not enforced. It
 * converts to and from packed ARGB ints, to normalized floats for GL calls and to an RGBA byte
 * array. Static helpers do the packing and unpacking, and the named constants are built through
 * them.
 */
package com.peldavo.render.utils;

public class Color {
	/**
	 * Constants are packed ARGB ints.
	 */
	public static final Color white  		= new Color(0xFFFFFFFF);
	public static final Color red			= new Color(0xFFFF0000);
	public static final Color green			= new Color(0xFF00FF00);
	public static final Color blue			= new Color(0xFF0000FF);
	public static final Color black			= new Color(0xFF000000);
	public static final Color violet		= new Color(0xFFFF00FF);
	public static final Color yellow		= new Color(0xFFFFFF00);
	public static final Color blueClear		= new Color(0xFF00FFFF);
	public static final Color orange		= new Color(0xFFFFA600);
	
	public static final Color redDark		= new Color(0xFFA60000);
	public static final Color greenDark		= new Color(0xFF00A600);
	public static final Color blueDark		= new Color(0xFF0000A6);
	
	public static final Color greenClear	= new Color(0xFF00FF83);
	public static final Color redClear		= new Color(0xFFFF0083);
	public static final Color yellowClear	= new Color(0xFFFFFF80);
	
	public static final Color grey			= new Color(0xFF888888);
	public static final Color greyDark		= new Color(0xFF444444);
	public static final Color greyClear		= new Color(0xFFCCCCCC);
	
	/**
	 * All bits zero, so alpha is 0 as well as every colour channel.
	 */
	public static final Color transparent	= new Color(0);
	
	int r;
	int g;
	int b;
	int a;	

	/**
	 * Opaque black.
	 */
	public Color()
	{
		r = 0;
		g = 0;
		b = 0;
		a = 255;
	}
	public Color(int r, int g, int b, int a) 
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
	
	public Color(Color color) 
	{
		this.r = color.r;
		this.g = color.g;
		this.b = color.b;
		this.a = color.a;
	}

	public Color(int argb) 
	{
		setColorAll(argb);
	}
	
	public int getRed()
	{
		return r;
	}
	
	public void setColorAll(int argb)
	{
		this.r = getRedPixel(argb);
		this.g = getGreenPixel(argb);
		this.b = getBluePixel(argb);
		this.a = getAlphaPixel(argb);
	}

	public int getGreen() 
	{
		return g;
	}

	public int getBlue() 
	{
		return b;
	}

	public int getAlpha() 
	{
		return a;
	}
	/**
	 * Divides by 255, so 255 gives 1.0 and 128 gives about 0.502.
	 */
	public float getRedf()
	{
		return (float) r / 255f;
	}
	
	public float getGreenf()
	{
		return (float) g / 255f;
	}
	
	public float getBluef()
	{
		return (float) b / 255f;
	}
	
	public float getAlphaf()
	{
		return (float) a / 255f;
	}
	public void setRed(int r)
	{
		this.r = r;
	}
	
	public void setGreen(int g)
	{
		this.g = g;
	}
	
	public void setBlue(int b)
	{
		this.b = b;
	}
	
	public void setAlpha(int a)
	{
		this.a = a;
	}
	/**
	 * Alpha is forced to 0xFF; each channel is expected within 0 to 255, since the shifts do not
	 * mask them.
	 */
	public static int getRGB(int r,int g,int b)
	{
		return 0xFF000000 | (r << 16) | (g << 8) | b;
		
	}
	public static int getARGB(int a,int r,int g,int b)
	{
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
	
	public static int getRedPixel(int color)
	{
		return (color >> 16) & 0xFF;
	}
	
	public static int getGreenPixel(int color)
	{
		return (color >> 8) & 0xFF;
	}
	
	public static int getBluePixel(int color)
	{
		return color & 0xFF;
	}
	
	/**
	 * The unsigned shift keeps alpha 0xFF at 255 rather than -1.
	 */
	public static int getAlphaPixel(int color)
	{
		return color >>> 24;
	}
	public int toARGB()
	{
		return Color.getARGB(a, r, g, b);
	}
	/**
	 * Order is R, G, B, A; channel values above 127 show up as negative Java bytes.
	 */
	public byte[] getData()
	{
		byte[] d = new byte[4];
		d[0] = (byte) r;
		d[1] = (byte) g;
		d[2] = (byte) b;
		d[3] = (byte) a;
		
		return d;
	}
}

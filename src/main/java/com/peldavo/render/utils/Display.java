/*
 * Shared static screen state: the surface size, frame time and frame rate written by other
 * classes, plus an off-screen buffer size that reset() derives by scaling the surface size by
 * levelRender. For example, 1080×1920 at 0.8 gives 864×1536.
 */
package com.peldavo.render.utils;

public class Display {
	public static int fps = 0;
	static int height;
	static int width;
	public static float deltaTime = 0;
	public static int fboWidth = 720;
	public static int fboHeight = 1024;
    public static float levelRender = 0.8f;
    
    public static float drawDistance = 0;
	public static void setWidth(int w)
	{
		width = w;
	}
	
	public static void setHeigth(int h)
	{
		height = h;
	}
	
	public static int getWidth()
	{
		return width;
	}
	
	public static int getHeight()
	{
		return height;
	}
	
	public static void reset()
	{
		fboWidth = (int) (width *levelRender);
		fboHeight = (int) (height *levelRender);
	}
}

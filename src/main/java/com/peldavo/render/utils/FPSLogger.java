/*
 * Measures frame time and publishes a frame count once a second. Calling start() each frame stores
 * the seconds since the previous call in Display.deltaTime. stop() checks whether a second has
 * passed since frameStart; if so, it copies the count set through setFPS into Display.fps, clears
 * it and adds one to timeCurrent.
 */
package com.peldavo.render.utils;

public class FPSLogger {
	
	byte fps;
	float delta = 0;
	long lastFrameTime = System.nanoTime();
	long frameStart = System.nanoTime();
	short timeCurrent = 0;
	
	public void start()
	{
		long currentTime = System.nanoTime();
		delta = (currentTime - lastFrameTime) / 1000000000.0f;
		lastFrameTime = currentTime;
		
		Display.deltaTime = delta;
	}
	
	public boolean stop()
	{
		boolean add = false;
		// Compares against lastFrameTime, so only time recorded by start() counts.
		if(lastFrameTime - frameStart>= 1000000000)
		{
			Display.fps = fps;
			fps = 0;
			frameStart = lastFrameTime;
			timeCurrent++;
			add = true;
		}
		return add;
	}
	
	public void setFPS(byte fps) 
	{
		this.fps = fps;
	}
	
	public short getTimeCurrent()
	{
		return timeCurrent;
	}
}

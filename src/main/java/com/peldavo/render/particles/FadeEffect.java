package com.peldavo.render.particles;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.shaders.GUIShader;
import com.peldavo.render.utils.Color;
import com.peldavo.render.utils.Disables;

import java.util.ArrayList;

/**
 * Fade effect for the engine.
 *
 */
public class FadeEffect
{
	/**
	 * Callbacks for each scheduled fade; a null listener is allowed and simply receives no calls.
	 */
	public interface onFadeListener
	{	
		/**
		 * On start fade we call this method.
		 */
		public void onStart();
		
		/**
		 * On ending fade we call this method.
		 */
		public void onFinish();
		
		/**
		 * On changed we call this method.
		 */
		public void onChanged();
	}
	
	/**
	 * A full-screen quad in normalized device coordinates, drawn as two triangles through the
	 * index buffer.
	 */
	float[] vertices = {
			-1,  1, 
			-1, -1, 
			 1, -1, 
			 1,  1};
	short[] indices = {0, 1 ,3, 3, 1, 2};
	float[] texCoords = {
			0,0,
			0,1,
			1,1,
			1,0
	};
	
	ArrayList<Integer> times;
	ArrayList<onFadeListener> listeners;
	Color color;
	
	float speed;
	
	/**
	 * Index into times and listeners; both lists grow together in addFadeNext.
	 */
	int currentFade;
	/**
	 * 
	 * Time when we call this fade
	 */
	int timeCurrent;
	
	// Engine use
	float alpha;
	boolean isEnd, isFadeFinish, isFrameFade, isFadeStart;
	
	int vbo, tcbo, ibo;
	
	public void load()
	{
		color = new Color(0, 0, 0, 0);
		vbo = GL20.glVertexBufferUpdate(vertices, vertices.length);
		tcbo = GL20.glVertexBufferUpdate(texCoords, texCoords.length);
		ibo = GL20.glIndexBufferUpdate(indices, indices.length);
	}
	
	public void setColor(int red, int green, int blue)
	{
		// Clear until a fade raises the alpha.
		this.color = new Color(red, green, blue, 0);
	}
	/**
	 * The frame is a delay measured from timeCurrent, not an absolute time.
	 */
	public void addFadeNext(int frame, onFadeListener listener)
	{
		times.add(frame);
		listeners.add(listener);
	}
	
	public void setSpeed(float speed)
	{
		this.speed = speed;
	}
	
	/**
	 * The fade rises to alpha 255, then falls back to 0. onChanged fires once at the peak, and
	 * onFinish fires at the end.
	 */
	public void updateTime(int time)
	{
		if(!isFrameFade)
		{
			if(times.size() != 0)
			{
				if((time - timeCurrent) > times.get(currentFade) && !isEnd)
					startFade();
				if(isEnd)
				{
					if(!isFadeFinish && listeners.get(currentFade) != null)
						changeFade();
					finishFade(time);
				}
			}
		}
		else if(currentFade + 1 < times.size())
		{
			// Once every fade has run, a newly added fade switches the effect back on for the
			// next call; its delay counts from now.
			currentFade++;
			timeCurrent = time;
			isFrameFade = false;
		}
	}
	
	private void startFade()
	{
		if(!isFadeStart && listeners.get(currentFade) != null)
		{
			listeners.get(currentFade).onStart();
			this.isFadeStart = true;
		}
		// Alpha goes up by speed per call. With the default speed of 0.5, that takes about 510
		// calls to pass 254.
		if(alpha <= 254f)
		{
			alpha += speed;
			color.setAlpha((int)alpha);
		}
		else
			isEnd = true;
	}
	
	private void changeFade()
	{
		listeners.get(currentFade).onChanged();
		isFadeFinish = true;
	}
	
	private void finishFade(int timeCurrent)
	{
		if(alpha >= 1)
			alpha -= speed;
		else
		{
			if(listeners.get(currentFade) != null)
				listeners.get(currentFade).onFinish();
			if(resetFade(timeCurrent))
				return;
		}
		
		color.setAlpha((int)alpha);
	}
	
	public int getTimeCurrent()
	{
		return this.timeCurrent;
	}
	public int getCurrentFade()
	{
		return this.currentFade;
	}
	
	private boolean resetFade(int timeCurrent)
	{
		isFadeFinish = false;
		isFadeStart = false;
		isEnd = false;
		// The colour stays for the next fade; only its alpha starts again.
		color.setAlpha(0);
		alpha = 0;
		// After the last fade, rendering stops and currentFade stays on the last index.
		if(currentFade + 1 >= listeners.size())
		{
			isFrameFade = true;
			return true;
		}
		// This is equivalent to assigning timeCurrent, so the next delay counts from now.
		this.timeCurrent += timeCurrent - this.timeCurrent;
		currentFade++;
		return false;
	}
	
	public void render(GUIShader shader)
	{
		if(!isFrameFade)
		{
			shader.setTraslate(new Matrix4f());
			shader.setColor(color);
			
			int position = shader.getPositionIndex();
			int texCoords = shader.getTexCoordIndex();
			// Start render
			GL20.glEnableBlend();
			
			Disables.DisableDepth();
			GL20.glVertexBuffer(position, vbo, 2); // 2D Render
			GL20.glVertexBuffer(texCoords, tcbo, 2); // Texture coordinate
			// Depth testing is switched off only for the overlay and turned back on right after
			// it.
			GL20.glIndexBuffer(ibo, GL20.GL_TRIANGLES, this.indices.length);
			GL20.glEnable(GL20.GL_DEPTH_TEST);
			
			Disables.DisableBlend();
			GL20.glDisableVertexAttribArray(position);
			GL20.glDisableVertexAttribArray(texCoords);
		}
	}
	
	public FadeEffect()
	{
		this.timeCurrent = 0;
		this.currentFade = 0;
		this.speed = 0.5f;
		this.color = Color.black;
		this.listeners = new ArrayList<onFadeListener>();
		this.times = new ArrayList<Integer>();
		this.alpha = 0;
		this.isEnd = false;
		this.isFadeFinish = false;
		this.isFrameFade = false;
		this.isFadeStart = false;
	}
}

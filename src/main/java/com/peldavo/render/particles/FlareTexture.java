/*
 * Holds one flare's texture name, GL id, scale and current screen position; FlareManager sets the
 * position and FlareRenderer reads it.
 */
package com.peldavo.render.particles;

import com.peldavo.render.GRGTM;
import com.peldavo.render.math.Vector2f;
import com.peldavo.render.opengl.buffers.TextureBuffer;

/**
 * Particle for sun render or point light in world.
 * @see FlareParticle
 * 
 *
 */
public class FlareTexture
{
	private String tex;
	public int texID;
	public Vector2f screenPos = new Vector2f();
	public float scale;

	public FlareTexture(String tex, float scale)
	{
		this.tex = tex;
		this.scale = scale;
	}

	public void setScreenPos(Vector2f pos)
	{
		this.screenPos = pos;
	}
	
	public void load()
	{
		// Builds the file path from the engine directory, the lens folder and the name with a .png
		// extension; texID stays 0 until this runs.
		texID = TextureBuffer.loadTexture(GRGTM.dirEngine + "lens/" + tex + ".png", false);
	}
}

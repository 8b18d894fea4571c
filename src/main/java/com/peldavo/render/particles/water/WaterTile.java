package com.peldavo.render.particles.water;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.GL20;

/**
 * One water quad: four corners (x, y, z each) around its position, drawn by WaterRender.
 */
public class WaterTile {
	public float[] vertices;
	public Vector3f position;
	public int vbo;
	public boolean isLoaded;

	/** Uploads the corners; needs the GL thread. */
	public void load() {
		// isLoaded is set only after the upload, so a tile showing false has no vbo yet.
		vbo = GL20.glVertexBufferUpdate(vertices, vertices.length);
		isLoaded = true;
	}
}

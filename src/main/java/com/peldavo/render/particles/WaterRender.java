/*
 * Draws water tiles with a shader that samples two textures. Each tile supplies its own position
 * buffer; the texture-coordinate and index buffers are shared by all tiles. prepare() builds the
 * shader, textures and shared buffers and loads every tile in the given list. render() then
 * advances a time value each frame and loads the camera, light and matrix uniforms. It draws each
 * loaded tile within draw distance from scene.tiles.
 */
package com.peldavo.render.particles;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TRIANGLES;

import android.opengl.GLES20;

import com.peldavo.render.GRGTM;
import com.peldavo.render.Scene;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.opengl.buffers.TextureBuffer;
import com.peldavo.render.particles.water.WaterTile;
import com.peldavo.render.shaders.WaterShader;
import com.peldavo.render.utils.Camera;
import com.peldavo.render.utils.Disables;
import com.peldavo.render.utils.Display;

import java.util.List;

public class WaterRender {
	
	WaterShader shader;
	
	private float moveFactor;
	
	private int tex1,tex2,tbo,ibo;
	
	/**
	 * Two triangles (0,1,3) and (3,1,2) form a quad from four corners. Each tile's vertex buffer
	 * must therefore hold four corners in the same order as texcoord.
	 */
	short[] indices = new short[] {0,1,3,3,1,2};

	float[] texcoord = new float[] {0,0,0,1,1,1,1,0};

	public void prepare(List<WaterTile> water) {
		shader = new WaterShader();
		tex1 = TextureBuffer.loadTexture(GRGTM.dirEngine+"water.png", false);
		tex2 = TextureBuffer.loadTexture(GRGTM.dirEngine+"normal.png", false);
		tbo = GL20.glVertexBufferUpdate(texcoord, texcoord.length);
		ibo = GL20.glIndexBufferUpdate(indices, indices.length);
		for(WaterTile w : water) w.load();
	}
	
	public void render(Camera camera,Scene scene) {
		shader.Start();
		shader.bindAttributes();
		shader.getAllUniformLocations();
		// Accumulates frame time without bound and passes it to the shader as its time value.
		moveFactor +=  Display.deltaTime;
		shader.setTime(moveFactor);
		shader.loadVPMatrix(camera.getProjectionMatrix().mmr(camera.getViewMatrix()));
		shader.loadCamPos(camera.getPosition());
		shader.loadLightPos(scene.getLight().getPosition());
		GL20.glEnableBlend();
		for(WaterTile w : scene.tiles) {
			// Tiles beyond the draw distance are skipped. A tile that is in range but not loaded
			// is loaded now and only drawn from the next frame.
			if(camera.distanceFrom(w.position) < Display.drawDistance) {
				if(w.isLoaded) {
					shader.loadMMatrix(w.position);
					GL20.glBindBuffer(GL_ARRAY_BUFFER, w.vbo);
					GL20.glVertexAttribPointer(shader.getPositionOffset(), 3, GL_FLOAT, false);
					GL20.glEnableVertexAttribArray(shader.getPositionOffset());
					GL20.glBindBuffer(GL_ARRAY_BUFFER, tbo);
					GL20.glVertexAttribPointer(shader.location_uvs, 2, GL_FLOAT, false);
					GL20.glEnableVertexAttribArray(shader.location_uvs);
					// The colour texture goes to unit 0 and the normal texture to unit 1.
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.tex1);
					GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.tex2);
					GL20.glIndexBuffer(ibo, GL_TRIANGLES, indices.length);
				}else w.load();
			}
		}
		// The attributes are disabled once, after every tile is drawn, since each iteration
		// re-enables them.
		GL20.glDisableVertexAttribArray(shader.getPositionOffset());
		GL20.glDisableVertexAttribArray(shader.location_uvs);
		Disables.DisableBlend();
		shader.Stop();
	}

}

/*
 * Draws two black letterbox bars with a GUIShader the caller supplies. load() uploads the bar's
 * buffers once. render() draws nothing until setVisibiliy(true) is called. Each bar is the same
 * quad translated vertically by one posY entry.
 */
package com.peldavo.render.particles;

import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.GL_TRIANGLES;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.shaders.GUIShader;
import com.peldavo.render.utils.Color;
import com.peldavo.render.utils.Disables;

public class WideScreen {
	
	/**
	 * The bar spans x from -1 to 1 and y from -0.1 to 0.1. Shifted by posY it covers y 0.9 to 1.1
	 * at the top and -1.1 to -0.9 at the bottom.
	 */
	float[] vertices = new float[] {
		-1,0.1f,
		-1,-0.1f,
		1,-0.1f,
		1,0.1f
	};
	
	short[] indices = new short[] {0,1,3,3,1,2};
	
	float[] texCoords = new float[] {0,0,0,1,1,1,1,0};
	
	int vbo,tcbo,ibo;
	
	boolean visibility = false;
	
	float[] posY = new float[] {1,-1};
	
	public void setVisibiliy(boolean b) {
		this.visibility = b;
	}
	
	public void load() {
		vbo = GL20.glVertexBufferUpdate(vertices, vertices.length);
		tcbo = GL20.glVertexBufferUpdate(texCoords, texCoords.length);
		ibo = GL20.glIndexBufferUpdate(indices, indices.length);
	}
	
	public void render(GUIShader shader) {
		if(visibility) {
			for(int i = 0;i<2;i++) {
				shader.setTraslate(Matrix4f.translation(0, posY[i], 0));
				shader.setColor(Color.black);
				int pos_location = shader.getPositionIndex();
				int tc_location = shader.getTexCoordIndex();
				GL20.glEnableBlend();
				// Depth testing is off while the bar draws so nothing in front can hide it, and it
				// is switched back on straight after.
				Disables.DisableDepth();
				GL20.glVertexBuffer(pos_location, vbo, 2);
				GL20.glVertexBuffer(tc_location, tcbo, 2);
				GL20.glIndexBuffer(ibo, GL_TRIANGLES, indices.length);
				GL20.glEnable(GL_DEPTH_TEST);
				Disables.DisableBlend();
				GL20.glDisableVertexAttribArray(pos_location);
				GL20.glDisableVertexAttribArray(tc_location);
			}
		}
	}

}

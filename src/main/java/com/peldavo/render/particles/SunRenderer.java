/*
 * Draws the sun as a textured, blended square that always faces the camera. prepare() loads the
 * texture and uploads the four corner positions once, so it must run before render(). render()
 * starts the inner shader and looks up its locations. It then loads a combined projection, view
 * and model matrix from calculateMvpMatrix() and draws a four-vertex triangle strip. It disables
 * the attribute and blending afterwards.
 */
package com.peldavo.render.particles;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;

import com.peldavo.render.GRGTM;
import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.opengl.buffers.TextureBuffer;
import com.peldavo.render.shaders.Shader;
import com.peldavo.render.utils.Camera;

public class SunRenderer {
	
	/**
	 * The program is compiled and linked by SunShader's constructor, so this happens when
	 * SunRenderer itself is constructed.
	 */
	SunShader shader = new SunShader();
	int vbo,texture;
	/**
	 * A unit square centred on the origin, as x,y pairs in triangle-strip order. The vertex shader
	 * puts y into z, and position + 0.5 gives texture coordinates from 0 to 1. For example,
	 * (-0.5,0.5) becomes uv (0,1), and after the y flip it becomes (0,0).
	 */
	private final static float[] POSITIONS = {
		-0.5f,0.5f,
		-0.5f,-0.5f,
		0.5f,0.5f,
		0.5f,-0.5f
	};
	
	public void prepare() {
		texture = TextureBuffer.loadTexture(GRGTM.dirEngine+"sun.png", false);
		vbo = GL20.glVertexBufferUpdate(POSITIONS, POSITIONS.length);
	}

	public void render(Sun sun,Camera camera) {
		shader.Start();
		// Attribute and uniform locations are queried again on every frame before they are used.
		shader.bindUniforms();
		shader.setModelViewMatrix(calculateMvpMatrix(sun, camera));
		GL20.glEnableBlend();
		GL20.glVertexBuffer(shader.getPositionOffset(), vbo, 2);
		GL20.glTexEnable(texture);
		GL20.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
		// Undoing the attribute and blend state keeps it from leaking into whatever is drawn next.
		GL20.glDisableVertexAttribArray(shader.getPositionOffset());
		GL20.glDisable(GL_BLEND);
		shader.Stop();
	}
	
	private Matrix4f calculateMvpMatrix(Sun sun, Camera camera) {
		Matrix4f matrix = Matrix4f.IdentityM();
		Vector3f pos = sun.getWorldPosition(camera.getPosition());
		// The translation is set on an identity matrix. applyViewMatrix only overwrites the upper
		// 3x3 entries, so this translation survives.
		matrix.setTranslation(pos.x, pos.y, pos.z);
		Matrix4f mv = applyViewMatrix(matrix, camera.getViewMatrix());
		// Uniform scale by sun.getScale() on all three axes.
		mv.mm(Matrix4f.scale(new Vector3f(sun.getScale(),sun.getScale(),sun.getScale())));
		return camera.getProjectionMatrix().mmr(mv);
	}
	
	// Cancel the view rotation so the quad always faces the camera
	private Matrix4f applyViewMatrix(Matrix4f modelMatrix, Matrix4f viewMatrix) {
		// The view rotation entries are copied transposed, with the second and third axis slots
		// exchanged. The shader places the quad's second coordinate in z, so this swap turns the
		// quad toward the viewer.
		modelMatrix.getData()[0] = viewMatrix.getData()[0];
		modelMatrix.getData()[4] = viewMatrix.getData()[2];
		modelMatrix.getData()[8] = viewMatrix.getData()[1];
		modelMatrix.getData()[1] = viewMatrix.getData()[4];
		modelMatrix.getData()[5] = viewMatrix.getData()[6];
		modelMatrix.getData()[9] = viewMatrix.getData()[5];
		modelMatrix.getData()[2] = viewMatrix.getData()[8];
		modelMatrix.getData()[6] = viewMatrix.getData()[10];
		modelMatrix.getData()[10] = viewMatrix.getData()[9];
		return viewMatrix.mmr(modelMatrix);
	}
	
	public class SunShader extends Shader {
		
		int loc_pos,loc_mvpMatrix;
		
		/**
		 * Maps the 2D corner into the xz plane (y = 0) and flips the v coordinate.
		 */
		String vertex = 
			new StringBuffer().append("attribute vec2 position;\n").append("uniform mat4 modelViewMatrix;\n").append("varying vec2 uvs;\n")
			.append("void main(){\n").append("\tgl_Position = modelViewMatrix * vec4(position.x,0.0,position.y,1.0);\n")
			.append("\tuvs = position + vec2(0.5, 0.5);\n").append("\tuvs.y = 1.0 - uvs.y;\n").append("}\n").toString();
		
		/**
		 * The sampled colour is multiplied by 1.4 to brighten the sun; channels pushed above 1 are
		 * clamped by the output.
		 */
		String fragment = new StringBuffer().append("precision mediump float;\n")
			.append("varying vec2 uvs;\n").append("uniform sampler2D sunTex;\n").append("void main(){\n")
			.append("\tgl_FragColor = texture2D(sunTex,uvs) * 1.4;\n").append("}\n").toString();
				
		public SunShader() {
			createProgram(vertex,fragment);
		}
		
		public void bindUniforms() {
			loc_pos = getAttribLocation("position");
			loc_mvpMatrix = getUniformLocation("modelViewMatrix");
		}
		
		public void setModelViewMatrix(Matrix4f mvpMatrix) {
			// A location of -1 means the uniform was not found in the program, so the load is
			// skipped.
			if(loc_mvpMatrix != -1) loadMatrix4f(loc_mvpMatrix, mvpMatrix);
		}
		
		public int getPositionOffset() {
			return loc_pos;
		}
		
	}

}

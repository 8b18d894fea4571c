package com.peldavo.render.particles.skybox;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.shaders.Shader;
import com.peldavo.render.utils.Camera;
import com.peldavo.render.utils.Disables;

/**
 * The sky: a cube around the camera, blue at the top fading to pale at the horizon (z is up). It
 * is drawn first, without depth, and turns with the camera but never moves away from it.
 */
public class SkyBox {

	SkyShader shader;
	int vbo, ibo;
	float[] vertices;
	/**
	 * Twelve triangles, two per cube face, over the eight corners built in the constructor; any
	 * winding will do because culling is switched off while drawing.
	 */
	short[] indices = {0, 1, 2, 0, 2, 3, 4, 6, 5, 4, 7, 6, 0, 4, 5, 0, 5, 1, 1, 5, 6, 1, 6, 2, 2, 6, 7, 2, 7, 3, 3, 7, 4, 3, 4, 0};

	public SkyBox(float size) {
		// Corners 0 to 3 lie at z = -size and corners 4 to 7 at z = +size, matching the index
		// order above.
		vertices = new float[]{-size, -size, -size, size, -size, -size, size, size, -size, -size, size, -size,
				-size, -size, size, size, -size, size, size, size, size, -size, size, size};
	}

	/** Needs the GL thread. */
	public void prepare() {
		shader = new SkyShader();
		vbo = GL20.glVertexBufferUpdate(vertices, vertices.length);
		ibo = GL20.glIndexBufferUpdate(indices, indices.length);
	}

	public void render(Camera camera) {
		Matrix4f view = camera.getViewMatrix().mmr(new Matrix4f());
		// With the translation zeroed, the box stays centred on the camera and only turns with it.
		view.setTranslation(0, 0, 0);
		shader.Start();
		shader.loadMatrix4f(shader.getUniformLocation("mvp"), camera.getProjectionMatrix().mmr(view));
		// Depth is off so the sky never hides what is drawn after it; the depth test is switched
		// back on after the draw.
		Disables.DisableDepth();
		Disables.DisableCulling();
		int position = shader.getAttribLocation("position");
		GL20.glVertexBuffer(position, vbo, 3);
		GL20.glIndexBuffer(ibo, GL20.GL_TRIANGLES, indices.length);
		GL20.glDisableVertexAttribArray(position);
		GL20.glEnable(GL20.GL_DEPTH_TEST);
		shader.Stop();
	}

	static class SkyShader extends Shader {

		/**
		 * Height is taken per corner and interpolated, so a top corner gives 1/√3 ≈ 0.58 rather
		 * than 1.
		 */
		String vertex = "attribute vec3 position;\n" + "uniform mat4 mvp;\n" + "varying float height;\n"
				+ "void main(){\n" + "\tgl_Position = mvp * vec4(position, 1.0);\n"
				+ "\theight = normalize(position).z;\n" + "}\n";

		/**
		 * Heights at or below the horizon clamp to 0 and stay pale; only the upper half blends
		 * toward blue.
		 */
		String fragment = "precision mediump float;\n" + "varying float height;\n" + "void main(){\n"
				+ "\tgl_FragColor = vec4(mix(vec3(0.75, 0.85, 0.95), vec3(0.2, 0.4, 0.85), clamp(height, 0.0, 1.0)), 1.0);\n"
				+ "}\n";

		SkyShader() {
			createProgram(vertex, fragment);
		}
	}
}

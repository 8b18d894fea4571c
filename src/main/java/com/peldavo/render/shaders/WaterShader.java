/*
 * Compiles the water program and caches its locations: bindAttributes and getAllUniformLocations
 * fill the fields, then the load methods and setTime send values before each draw. Output alpha is
 * fixed at 0.8, so tiles only show what lies behind them when blending is on.
 */
package com.peldavo.render.shaders;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.GL20;

/**
 * Water tiles: the water texture (unit 0) moved over time and rippled by the normal map (unit 1),
 * with a highlight where the light reflects toward the camera.
 */
public class WaterShader extends Shader {

	/**
	 * Tiles are only moved, never turned or scaled: modelPos is added to each corner before
	 * vpMatrix projects it.
	 */
	String vertex = "attribute vec3 position;\n" + "attribute vec2 uvs;\n" + "uniform mat4 vpMatrix;\n"
			+ "uniform vec3 modelPos;\n" + "uniform vec3 camPos;\n" + "uniform vec3 lightPos;\n"
			+ "varying vec2 uv;\n" + "varying vec3 toCamera;\n" + "varying vec3 fromLight;\n" + "void main(){\n"
			+ "\tvec3 world = position + modelPos;\n" + "\tgl_Position = vpMatrix * vec4(world, 1.0);\n"
			+ "\tuv = uvs;\n" + "\ttoCamera = camPos - world;\n" + "\tfromLight = world - lightPos;\n" + "}\n";

	/**
	 * The normal map drifts along u by time * 0.02 and the water texture along v by time * 0.01,
	 * so at time 10 they are shifted by 0.2 and 0.1. The normal, unpacked from 0..1 to -1..1, also
	 * nudges the water lookup by up to 0.02.
	 */
	String fragment = "precision mediump float;\n" + "varying vec2 uv;\n" + "varying vec3 toCamera;\n"
			+ "varying vec3 fromLight;\n" + "uniform sampler2D waterTex;\n" + "uniform sampler2D normalTex;\n"
			+ "uniform float time;\n" + "void main(){\n"
			+ "\tvec3 n = texture2D(normalTex, uv + vec2(time * 0.02, 0.0)).rgb * 2.0 - 1.0;\n"
			+ "\tvec4 c = texture2D(waterTex, uv + n.xy * 0.02 + vec2(0.0, time * 0.01));\n"
			+ "\tvec3 r = reflect(normalize(fromLight), normalize(n));\n"
			+ "\tfloat spec = pow(max(dot(r, normalize(toCamera)), 0.0), 20.0);\n"
			+ "\tgl_FragColor = vec4(c.rgb + vec3(spec * 0.5), 0.8);\n" + "}\n";

	int position, vpMatrix, modelPos, camPos, lightPos, time;
	public int location_uvs;

	public WaterShader() {
		createProgram(vertex, fragment);
	}

	public void bindAttributes() {
		position = getAttribLocation("position");
		location_uvs = getAttribLocation("uvs");
	}

	public void getAllUniformLocations() {
		vpMatrix = getUniformLocation("vpMatrix");
		modelPos = getUniformLocation("modelPos");
		camPos = getUniformLocation("camPos");
		lightPos = getUniformLocation("lightPos");
		time = getUniformLocation("time");
		// Fixes the samplers to texture units 0 and 1; glUniform1i acts on the program in use, so
		// this method must run after Start.
		GL20.glUniform1i(getUniformLocation("waterTex"), 0);
		GL20.glUniform1i(getUniformLocation("normalTex"), 1);
	}

	public int getPositionOffset() {
		return position;
	}

	public void setTime(float t) {
		loadFloat(time, t);
	}

	public void loadVPMatrix(Matrix4f matrix) {
		loadMatrix4f(vpMatrix, matrix);
	}

	public void loadMMatrix(Vector3f position) {
		GL20.glVector3f(modelPos, position.x, position.y, position.z);
	}

	public void loadCamPos(Vector3f position) {
		GL20.glVector3f(camPos, position.x, position.y, position.z);
	}

	public void loadLightPos(Vector3f position) {
		GL20.glVector3f(lightPos, position.x, position.y, position.z);
	}
}

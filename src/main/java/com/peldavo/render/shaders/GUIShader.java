package com.peldavo.render.shaders;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.utils.Color;

/**
 * 2D quads on the screen, moved by a matrix, filled with a colour (setColor) or with the bound
 * texture (useTexture).
 */
public class GUIShader extends Shader {

	/** Moves a 2D quad by the translate matrix; FontShader draws its glyphs with it too. */
	static final String QUAD_VERTEX = "attribute vec2 position;\n" + "attribute vec2 texCoord;\n"
			+ "uniform mat4 translate;\n" + "varying vec2 uv;\n" + "void main(){\n"
			+ "\tgl_Position = translate * vec4(position, 0.0, 1.0);\n" + "\tuv = texCoord;\n" + "}\n";

	String fragment = "precision mediump float;\n" + "varying vec2 uv;\n" + "uniform sampler2D tex;\n"
			+ "uniform vec4 color;\n" + "uniform bool useTex;\n" + "void main(){\n"
			+ "\tgl_FragColor = useTex ? texture2D(tex, uv) : color;\n" + "}\n";

	int position, texCoord, translate, color, useTex;

	public GUIShader() {
		createProgram(QUAD_VERTEX, fragment);
	}

	/**
	 * Must run after createProgram and before any setter or getter; until then every location
	 * field is 0.
	 */
	public void bindLocations() {
		position = getAttribLocation("position");
		texCoord = getAttribLocation("texCoord");
		translate = getUniformLocation("translate");
		color = getUniformLocation("color");
		useTex = getUniformLocation("useTex");
	}

	public int getPositionIndex() {
		return position;
	}

	public int getTexCoordIndex() {
		return texCoord;
	}

	/**
	 * Like setColor and useTexture, this does not call Start, so the program must already be in
	 * use.
	 */
	public void setTraslate(Matrix4f matrix) {
		loadMatrix4f(translate, matrix);
	}

	public void setColor(Color c) {
		GL20.glVector4f(color, c.getRedf(), c.getGreenf(), c.getBluef(), c.getAlphaf());
		// A colour switches the texture off, so the last of setColor or useTexture decides the
		// fill.
		GL20.glUniform1i(useTex, 0);
	}

	public void useTexture() {
		GL20.glUniform1i(useTex, 1);
	}
}

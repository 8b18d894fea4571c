package com.peldavo.render.shaders;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.utils.Color;

/**
 * Glyph quads on the screen, moved by a matrix: the bound glyph texture tinted by a colour. Its
 * setters put the program in use, since TextView draws without starting it.
 */
public class FontShader extends Shader {

	String fragment = "precision mediump float;\n" + "varying vec2 uv;\n" + "uniform sampler2D tex;\n"
			+ "uniform vec4 color;\n" + "void main(){\n" + "\tgl_FragColor = texture2D(tex, uv) * color;\n" + "}\n";

	public FontShader() {
		// Shares GUIShader's vertex shader, so the names position, texCoord and translate must
		// stay in step with QUAD_VERTEX.
		createProgram(GUIShader.QUAD_VERTEX, fragment);
	}

	/**
	 * Unlike GUIShader, locations are looked up on every call rather than cached.
	 */
	public int getPositionIndex() {
		return getAttribLocation("position");
	}

	public int getTexCoordIndex() {
		return getAttribLocation("texCoord");
	}

	public void setTranslate(Matrix4f matrix) {
		// Uniform uploads go to the program in use, hence Start first.
		Start();
		loadMatrix4f(getUniformLocation("translate"), matrix);
	}

	public void setColor(Color c) {
		Start();
		GL20.glVector4f(getUniformLocation("color"), c.getRedf(), c.getGreenf(), c.getBluef(), c.getAlphaf());
	}
}

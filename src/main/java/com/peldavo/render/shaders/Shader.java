package com.peldavo.render.shaders;

import com.peldavo.render.GRGTM;
import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.utils.Logger;

import java.io.FileInputStream;

/**
 * A GL program from a vertex and a fragment shader. Subclasses keep their GLSL in the class and
 * call createProgram, or name two files of the engine's shader folder.
 */
public class Shader {

	protected int program;

	/**
	 * Leaves program 0 until a subclass calls createProgram.
	 */
	public Shader() {
	}

	public Shader(String vertexFile, String fragmentFile) {
		// The file names are appended directly to GRGTM.dirShaders with no separator added.
		createProgram(read(GRGTM.dirShaders + vertexFile), read(GRGTM.dirShaders + fragmentFile));
	}

	/** A file that cannot be read gives an empty source, which GL then refuses to compile. */
	private static String read(String path) {
		try {
			FileInputStream input = new FileInputStream(path);
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			input.close();
			// Decoded with the platform default charset.
			return new String(buffer);
		} catch (Exception e) {
			Logger.log(e.toString());
			return "";
		}
	}

	public void createProgram(String vertexSource, String fragmentSource) {
		// Both stages are compiled and linked in one call; only the program id is kept.
		program = GL20.glCreateProgram(GL20.glCreateShader(GL20.GL_VERTEX_SHADER, vertexSource),
				GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER, fragmentSource));
	}

	public void Start() {
		GL20.glUseProgram(program);
	}

	public void Stop() {
		// 0 leaves no program in use.
		GL20.glUseProgram(0);
	}

	public int getAttribLocation(String name) {
		return GL20.glGetAttribLocation(program, name);
	}

	public int getUniformLocation(String name) {
		return GL20.glGetUniformLocation(program, name);
	}

	public void loadFloat(int location, float value) {
		GL20.glUniform1f(location, value);
	}

	public void loadMatrix4f(int location, Matrix4f matrix) {
		GL20.glMatrix4f(location, matrix.getData());
	}
}

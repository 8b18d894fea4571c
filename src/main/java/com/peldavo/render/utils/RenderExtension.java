/*
 * Prepares a shader for a frame. It sets the scene background as the GL clear colour and binds
 * uniforms, then loads the camera's view matrix, a normal matrix and the projection matrix. The
 * normal matrix is the view matrix times a new Matrix4f, inverted. The camera's update() has to
 * have run first so that these matrices are current.
 */
package com.peldavo.render.utils;

import com.peldavo.render.Scene;
import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.shaders.RenderShader;

public class RenderExtension {
	public static void startRender(Scene scene,RenderShader shader,Camera camera)
	{
		Color bg = scene.getBGColor();
		GL20.glClearColor(bg.getRedf(),bg.getGreenf(),bg.getBluef(),bg.getAlphaf());//colour used by glClear
		shader.bindUnifoms();
		shader.setCamera(camera.getViewMatrix());
	
		Matrix4f normalMatrix = camera.getViewMatrix().mmr(new Matrix4f());
		normalMatrix.invert();
		shader.loadNormalMatrix(normalMatrix);
		shader.setPerpective(camera.getProjectionMatrix());
	}
}

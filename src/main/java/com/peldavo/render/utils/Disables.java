/*
 * Static wrappers that switch off GL face culling, depth testing, blending or one vertex attribute
 * array, each passing the GLES20 constant to GL20.
 */
package com.peldavo.render.utils;

import android.opengl.GLES20;

import com.peldavo.render.opengl.GL20;

public class Disables {
	public static void DisableCulling()
	{
		GL20.glDisable(GLES20.GL_CULL_FACE);
	}
	
	public static void DisableDepth()
	{
		GL20.glDisable(GLES20.GL_DEPTH_TEST);
	}
	
	public static void DisableBlend()
	{
		GL20.glDisable(GLES20.GL_BLEND);
	}
	
	public static void DisableVertexAttributes(int index)
	{
		GL20.glDisableVertexAttribArray(index);
	}
}

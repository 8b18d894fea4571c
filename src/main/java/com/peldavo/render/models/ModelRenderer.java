/*
 * Drives the Models of a Scene. load uploads every object up front, using the mipmap and wireframe
 * settings from Configs. render walks the objects each frame, loads any in-range model the first
 * time it is seen, and draws it when bounds are enabled and its sphere is in the camera frustum.
 * Models not limited by draw distance are drawn every frame, and out-of-range ones are marked
 * invisible.
 */
package com.peldavo.render.models;

import com.peldavo.render.Scene;
import com.peldavo.render.config.Configs;
import com.peldavo.render.opengl.RTexture;
import com.peldavo.render.opengl.textures.TextureIndexer;
import com.peldavo.render.shaders.RenderShader;
import com.peldavo.render.utils.Camera;
import com.peldavo.render.utils.Disables;
import com.peldavo.render.utils.Display;

public class ModelRenderer {
	public void load(Scene sceneGraph, Configs cl, RTexture RT, TextureIndexer tdx) {

		for (int i = 0; i < sceneGraph.getNumObjects(); i++) {
			sceneGraph.getObject(i).setMipmapsEnabled(cl.useMipmaps());
			sceneGraph.getObject(i).setWireFrame(cl.useWireFrame());
			sceneGraph.getObject(i).loadBuffers();
			sceneGraph.getObject(i).loadTextures(RT, tdx);
			sceneGraph.getObject(i).cleanbuffers();
			// isLoaded stops render from uploading this model a second time.
			sceneGraph.getObject(i).isLoaded = true;
		}
	}

	public void render(RenderShader shader, TextureIndexer tdx, RTexture RT, Camera cam, Scene sceneGraph) {
		for (int i = 0; i < sceneGraph.getNumObjects(); i++) {
			Model cur = sceneGraph.getObject(i);
			// indetify model visibility
			if (cur.affectDrawDistance && cam.distanceFrom(cur.getStaticPosition()) <= Display.drawDistance) {

				// load model if not loaded yet
				if (!cur.isLoaded) {
					// Lazily loaded models always get mipmaps on and wireframe off, whatever
					// Configs says.
					cur.setMipmapsEnabled(true);
					cur.setWireFrame(false);
					cur.loadBuffers();
					cur.loadTextures(RT, tdx);
					cur.cleanbuffers();
					cur.isLoaded = true;
				}

				// render frustrum
				if (cur.isBounds()) {
					// Only models with setBounds(true) are frustum-tested and drawn here; in-range
					// models without bounds are loaded but not drawn.
					if (cam.isSphereInFrustum(cur)) {
						renderObject(cur, i, sceneGraph, shader, tdx, RT);
					}
				}

			} else {

				// render models not limited by draw distance
				if (!cur.affectDrawDistance) {
					renderObject(cur, i, sceneGraph, shader, tdx, RT);
				} else {
					// renderObject sets visibility back to true the next time the model is drawn.
					cur.setVisibiliy(false);
				}

			}
		}

	}

	public void renderObject(Model cur, int i, Scene sceneGraph, RenderShader shader, TextureIndexer tdx,
			RTexture RT) {
		// A loaded model is drawn, after which attribute slots 0 to 3 and culling are turned off
		// before the next model. An unloaded model is only loaded on this call and is first drawn
		// on the next.
		cur.setVisibiliy(true);
		if (cur.isLoaded) {

			shader.setTransformation(cur.getTransforms());

			cur.render(shader);
			Disables.DisableVertexAttributes(0);
			Disables.DisableVertexAttributes(1);
			Disables.DisableVertexAttributes(2);
			Disables.DisableVertexAttributes(3);
			Disables.DisableCulling();

		} else {

			cur.setMipmapsEnabled(true);
			cur.setWireFrame(false);
			cur.loadBuffers();
			cur.loadTextures(RT, tdx);
			cur.cleanbuffers();
			cur.isLoaded = true;
		}
	}
}

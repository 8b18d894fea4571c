/*
 * Draws lens flares for a world-space sun point. FlareManager projects the point to 0..1 screen
 * coordinates, derives a brightness from its distance to the center and, when that is positive,
 * spreads its FlareTextures along that line before FlareRenderer draws each one as a blended quad
 * with depth testing off. load must run on each FlareManager before render, because it creates the
 * flare textures, shader and vertex buffer.
 */
package com.peldavo.render.particles;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Vector2f;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.math.Vector4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.shaders.Shader;
import com.peldavo.render.utils.Camera;
import com.peldavo.render.utils.Disables;
import com.peldavo.render.utils.Display;

/**
 * Particle for sun render or light point in world.
 * 
 *
 */
public class FlareParticle
{
	public static class FlareRenderer
	{
		FlareShader shader;
		int vbo;
		/**
		 * Four corners of a unit square centered on the origin, ordered for a triangle strip.
		 */
		private final float[] POSITIONS = new float[] { -0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f };

		public void load()
		{
			this.shader = new FlareShader();
			vbo = GL20.glVertexBufferUpdate(POSITIONS, POSITIONS.length);
		}

		public void render(FlareTexture[] flares, float brightness)
		{
			shader.Start();
			// Attribute and uniform locations are looked up again on every render, after the
			// program is started.
			shader.bindUniform();
			shader.setBrightness(brightness);
			Disables.DisableDepth();
			GL20.glEnableBlend();
			// Render loop
			for (int i = 0; i < flares.length; i++)
			{
				FlareTexture flare = flares[i];
				
				float scale = flare.scale;
				// Corrects for the aspect ratio, e.g. at 1280x720 scaleY is scale*1.78.
				float scaleY = scale * Display.getWidth() / Display.getHeight();
				Vector2f pos = flare.screenPos;
				
				shader.setTransform(new Vector4f(pos.x, pos.y, scale, scaleY));
				GL20.glVertexBuffer(shader.getPositionOffset(), vbo, 2);
				GL20.glTexEnable(flare.texID);
				// A triangle strip, so the four POSITIONS corners form one quad.
				GL20.glDrawArrays(GL20.GL_TRIANGLE_STRIP, 0, 4); // We are making a strip
				GL20.glDisableVertexAttribArray(shader.getPositionOffset());
			}
			
			shader.Stop();
			Disables.DisableBlend();
			
			// Re-enables depth testing, which was switched off before the loop.
			GL20.glEnable(GL20.GL_DEPTH_TEST);
		}
	}
	
	public static class FlareManager
	{
		private final Vector2f CENTER_SCREEN = new Vector2f(0.5f, 0.5f);
		
		FlareRenderer renderer;
		FlareTexture[] textures;
		private float spacing;

		/**
		 * spacing sets how far apart successive flares are spread along the line from the sun
		 * through the screen center.
		 */
		public FlareManager(float spacing, FlareTexture... flareTextures)
		{
			this.textures = flareTextures;
			this.spacing = spacing;
		}
		
		/**
		 * Textures load before the renderer; both need a current GL context.
		 */
		public void load()
		{
			for (FlareTexture flare : textures)
			{
				flare.load();
			}
			this.renderer = new FlareRenderer();
			this.renderer.load();
		}
		
		public void render(Camera camera, Vector3f sunPosition)
		{
			Vector2f sunScreenPos = convertToScreenSpace(sunPosition, camera.getViewMatrix(), camera.getProjectionMatrix());
			// null means the sun is at or behind the camera plane, so no flares are drawn.
			if (sunScreenPos != null)
			{
				Vector2f brightnessVector = CENTER_SCREEN.res(sunScreenPos);
				// A length of 0 gives full brightness, 0.35 gives 0.5, and from 0.7 on nothing is
				// drawn.
				float brightness = 1 - (brightnessVector.length() / 0.7f);
				if(brightness > 0)
				{
					calcFlarePositions(brightnessVector, sunScreenPos);
					renderer.render(textures, brightness);
				}
			}
		}

		private void calcFlarePositions(Vector2f brightnessVector, Vector2f sunScreenPos)
		{
			for (int i = 0; i < textures.length; i++)
			{
				Vector2f dir = new Vector2f(brightnessVector.x, brightnessVector.y);
				// Flare 0 sits on the sun, and each later flare is placed i*spacing further along
				// the vector toward the center and beyond.
				dir.scl(i * spacing);
				Vector2f flarePos = sunScreenPos.add(dir);
				textures[i].setScreenPos(flarePos);
			}

		}
		
		private Vector2f convertToScreenSpace(Vector3f position, Matrix4f view, Matrix4f projection)
		{
			Vector4f worldPos = new Vector4f(position.x, position.y, position.z, 1);
			Vector4f eyePos = view.mv4(worldPos);
			
			Vector4f clipPos = projection.mv4(eyePos);
			// A w of zero or less puts the point at or behind the eye, where dividing by w would
			// fold it onto the screen.
			if (clipPos.w <= 0)
			{
				return null;
			} 
			else
			{
				// Divides by w to get -1..1 device coordinates and maps them to 0..1, e.g. x/w = 0
				// gives 0.5; y is flipped so 0 is the top.
				float x = ((clipPos.x / clipPos.w) + 1) / 2.0f;
				float y = (1 - ((clipPos.y / clipPos.w) + 1) / 2.0f);
				return new Vector2f(x, y);
			}
		}
	}

	public static class FlareShader extends Shader
	{
		private int position;	
		private int transform;	
		private int brightness;
		
		public FlareShader()
		{
			super("lensf_vertex.vs", "lensf_fragment.fs");
		}

		public void bindUniform()
		{
			position = getAttribLocation("position");
			transform = getUniformLocation("transform");
			brightness = getUniformLocation("brightness");
		}
		
		public void setTransform(Vector4f transform)
		{
			// A location of -1 means the uniform was not found, so the setter does nothing.
			if(this.transform != -1)
				GL20.glVector4f(this.transform, transform.x, transform.y, transform.z, transform.w);
		}
		
		public void setBrightness(float brightness)
		{
			if(this.brightness != -1)
				loadFloat(this.brightness, brightness);
		}
		
		public int getPositionOffset()
		{
			return position;
		}
	}
}

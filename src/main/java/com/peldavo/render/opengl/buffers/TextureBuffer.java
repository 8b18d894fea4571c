/*
 * Creates an OpenGL texture, binds it and fills it either from a PNG file or from raw pixel bytes,
 * falling back to the image tmp.png under GRGTM.dirEngine when the file is missing or the bytes
 * are null. Both loaders set linear magnification; with mipmap set they also pick mipmapped
 * minification and build the mipmap chain, otherwise plain linear minification. The new texture is
 * left bound and its id is returned.
 */
package com.peldavo.render.opengl.buffers;

import com.peldavo.render.GRGTM;
import com.peldavo.render.opengl.GL20;

import java.io.File;

public class TextureBuffer {
	public static int loadTexture(String path, boolean mipmap) {
		int tex = GL20.glGenTexture();
		GL20.glBindTexture(tex);
		if (mipmap == true) {
			if (new File(path).exists())
				GL20.glTexImagePNG(path);
			else
				GL20.glTexImagePNG(GRGTM.dirEngine + "tmp.png");

			GL20.glTexParameteri(GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
			GL20.glTexParameteri(GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR_MIPMAP_LINEAR);
			// Runs after the image upload, because the mipmap levels are built from the level just
			// filled.
			GL20.glGenerateMipmap(GL20.GL_TEXTURE_2D);

		} else {
			if (new File(path).exists())
				GL20.glTexImagePNG(path);
			else
				GL20.glTexImagePNG(GRGTM.dirEngine + "tmp.png");

			GL20.glTexParameteri(GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
			GL20.glTexParameteri(GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
		}

		return tex;
	}

	public static int loadTexture(int w, int h, int format, byte[] data, boolean mipmap) {
		int tex = GL20.glGenTexture();
		GL20.glBindTexture(tex);
		if (mipmap == true) {
			if (data != null)
				GL20.glTexImage2D(w, h, format, data);
			else
				GL20.glTexImagePNG(GRGTM.dirEngine + "tmp.png");

			GL20.glTexParameteri(GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
			GL20.glTexParameteri(GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR_MIPMAP_LINEAR);
			GL20.glGenerateMipmap(GL20.GL_TEXTURE_2D);

		} else {
			if (data != null)
				GL20.glTexImage2D(w, h, format, data);
			else
				GL20.glTexImagePNG(GRGTM.dirEngine + "tmp.png");

			GL20.glTexParameteri(GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
			GL20.glTexParameteri(GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
		}

		return tex;
	}
}

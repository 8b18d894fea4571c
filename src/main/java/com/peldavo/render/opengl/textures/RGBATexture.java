package com.peldavo.render.opengl.textures;

import com.peldavo.render.opengl.buffersIO.ByteStreamFile;
import com.peldavo.render.utils.PNGImage;

/**
 * Turns the uncompressed rasters of a texture dictionary into RGBA pixels. Each reads the first
 * level (width x height pixels) at the texture's offset in the file.
 */
public class RGBATexture
{
	private static byte[] read(String path, TXDNative info, int bytesPerPixel)
	{
		ByteStreamFile reader = new ByteStreamFile(path);
		reader.seek(info.offset);
		// Only the first level is read: a 256 x 256 texture at 2 bytes a pixel is 131072 bytes.
		byte[] data = reader.readByteArray(info.width * info.height * bytesPerPixel);
		reader.cleanBuffer(true);
		return data;
	}

	private static PNGImage image(TXDNative info, byte[] rgba)
	{
		PNGImage image = new PNGImage(info.width, info.height);
		image.setData(rgba);
		return image;
	}

	/** 16 bits a pixel, little-endian: red in the top 5 bits, green 6, blue 5. */
	public static PNGImage ConvertRGB565(String path, TXDNative info)
	{
		byte[] data = read(path, info, 2);
		byte[] rgba = new byte[info.width * info.height * 4];
		for (int i = 0; i < info.width * info.height; i++)
		{
			// The low byte comes first.
			int v = (data[i * 2] & 0xFF) | (data[i * 2 + 1] & 0xFF) << 8;
			// 5 bits are scaled to 8, so 31 gives 255 and 16 gives 131; green's 6 bits use 63 the
			// same way.
			rgba[i * 4] = (byte) (((v >> 11) & 31) * 255 / 31);
			rgba[i * 4 + 1] = (byte) (((v >> 5) & 63) * 255 / 63);
			rgba[i * 4 + 2] = (byte) ((v & 31) * 255 / 31);
			// The format has no alpha, so every pixel is opaque.
			rgba[i * 4 + 3] = (byte) 255;
		}
		return image(info, rgba);
	}

	/** 16 bits a pixel, little-endian: red, green, blue and alpha from the top 4 bits down. */
	public static PNGImage convertRGBA4444(String path, TXDNative info)
	{
		byte[] data = read(path, info, 2);
		byte[] rgba = new byte[info.width * info.height * 4];
		for (int i = 0; i < info.width * info.height; i++)
		{
			// The low byte comes first here too.
			int v = (data[i * 2] & 0xFF) | (data[i * 2 + 1] & 0xFF) << 8;
			for (int c = 0; c < 4; c++)
				rgba[i * 4 + c] = (byte) (((v >> (12 - c * 4)) & 15) * 17);
		}
		return image(info, rgba);
	}

	/** Bytes blue, green, red, alpha. */
	public static PNGImage convertBGRA8888(String path, TXDNative info)
	{
		byte[] rgba = read(path, info, 4);
		// Swaps blue and red in place; green and alpha stay where they are.
		for (int i = 0; i < rgba.length; i += 4)
		{
			byte b = rgba[i];
			rgba[i] = rgba[i + 2];
			rgba[i + 2] = b;
		}
		return image(info, rgba);
	}

	/** Bytes blue, green, red; opaque. */
	public static PNGImage convertBGR888(String path, TXDNative info)
	{
		byte[] data = read(path, info, 3);
		byte[] rgba = new byte[info.width * info.height * 4];
		for (int i = 0; i < info.width * info.height; i++)
		{
			// Red comes from the third byte and blue from the first.
			rgba[i * 4] = data[i * 3 + 2];
			rgba[i * 4 + 1] = data[i * 3 + 1];
			rgba[i * 4 + 2] = data[i * 3];
			rgba[i * 4 + 3] = (byte) 255;
		}
		return image(info, rgba);
	}

	/** Bytes red, green, blue, alpha, as they are. */
	public static PNGImage convertRGBA8888(String path, TXDNative info)
	{
		// This data already has the order the image takes, so it is passed on unchanged.
		return image(info, read(path, info, 4));
	}
}

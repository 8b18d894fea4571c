/*
 * Reads a texture dictionary file once, in the constructor, and records each texture's name,
 * raster code, compression, size, alpha flag and the file offset of its pixel data in natives,
 * without keeping the pixels. Later calls reopen the file at that offset and decode one texture on
 * demand, through the DXT decompressor or RGBATexture's raw converters, into a PNGImage. Textures
 * are found by index or by exact name, and the first match wins.
 */
package com.peldavo.render.opengl.textures;

import com.peldavo.render.opengl.buffersIO.ByteStreamFile;
import com.peldavo.render.utils.DXTC;
import com.peldavo.render.utils.Logger;
import com.peldavo.render.utils.PNGImage;

import java.util.ArrayList;

public class TXDLoader
{
	int TEX_DICTIONARY = 22; // 0x16
	int TEX_NATIVE_DICTIONARY = 21; // 0x15
	int EXTENSION = 3;

	String path;
	boolean isRead = false;

	ArrayList<TXDNative> natives = new ArrayList<TXDNative>();
	int numtxds = 0;

	public TXDLoader(String path)
	{
		this.path = path;

		try
		{
			ByteStreamFile reader = new ByteStreamFile(path);

			if (reader.isRW())
			{
				// isRead turns true before parsing starts, and any exception below is only logged,
				// so natives may keep just the entries read before a failure.
				isRead = true;

				if (reader.readSection(TEX_DICTIONARY))
				{
					reader.skipSection(); // Header_Struct
					
					// The entry count is a 16-bit value, followed by two skipped bytes.
					numtxds = reader.readShort();

					reader.skip(2);

					for (int x = 0; x < numtxds; x++)
					{
						if (reader.readSection(TEX_NATIVE_DICTIONARY))
						{
							reader.skipSection(1); // Texture_Struct
							TXDNative info = new TXDNative();

							reader.skip(8);

							// The name field is a fixed 32 characters, trimmed by cortarnombre.
							info.name = cortarnombre(reader.readString(32));

							reader.skip(32); // AlphaTextureName = 32

							info.raster = reader.readInt();

							String compression = reader.readString(4);

							if (compression.contains("DXT1"))
							{
								info.compression = 1;
							} 
							else if (compression.contains("DXT3"))
							{
								info.compression = 3;
							} 
							else
							{
								info.compression = 0;
							}

							info.width = reader.readShort();
							info.height = reader.readShort();

							reader.skip(3); // Bpp = 1 | Mipmaps = 1 | Type = 1
							short RasterFlag = reader.readByte();

							info.alpha = RasterFlag == 9 || RasterFlag == 1;

							info.size = reader.readInt();
							// Taken after the size field, so the offset points at the first pixel
							// byte that the converters later seek to.
							info.offset = reader.getOffset();

							// Limits width*height*4 to int range because that is the length of the
							// RGBA output array, e.g. 32768x32768 gives 4294967296 and is
							// rejected; the throw also ends parsing of later entries.
							if (info.width <= 0 || info.height <= 0 || info.size < 0
									|| (long) info.width * info.height * 4 > Integer.MAX_VALUE)
							{
								throw new IllegalStateException("Invalid texture header: " + info.name);
							}

							natives.add(info);

							reader.skip(info.size);
							// The reader jumps to the next native section between entries, and
							// searches for none after the last entry.
							if (x != numtxds - 1)
							{
								reader.skipSectionFind(TEX_NATIVE_DICTIONARY);
							}
						}
					}
				}
				reader.cleanBuffer(true);
			}
		} catch (Exception e)
		{
			Logger.log(e.toString());
		}
	}

	private String cortarnombre(String val)
	{
		// The name is cut at its first NUL; a NUL at index 0, or no NUL, leaves the whole string
		// as read.
		int p = val.indexOf('\0');

		return (p > 0) ? val.substring(0, p) : val;
	}

	public String getRaster(int id)
	{
		String RasterTypes = "Unknown";

		switch (natives.get(id).raster)
		{
			case 0x200:
				RasterTypes = "RGB565";
				break;
			case 0x300:
				RasterTypes = "RGBA4444";
				break;
			case 0x500:
				RasterTypes = "BGRA8888";
				break;
			case 0x600:
				RasterTypes = "BGR888";
				break;
			case 0xF00:
				RasterTypes = "RGBA8888";
				break;
		}

		return RasterTypes;
	}

	public String getName(int id)
	{
		return natives.get(id).name;
	}

	public int getNumTextures()
	{
		return natives.size();
	}

	public PNGImage getImageDecompress(int id)
	{
		PNGImage image = null;
		if (isRead)
		{
			TXDNative info = natives.get(id);
			// Gives null when the file was not read or the raw raster code is not one of the five
			// handled here.
			switch (info.compression)
			{
				case 1:
					image = convertDXT1toRGBA8888(info);
					break;
				case 3:
					image = convertDXT3toRGBA8888(info);
					break;
				case 0:
					switch (info.raster)
					{
						case 0x200:
							image = RGBATexture.ConvertRGB565(path, info);
							break;
						case 0x300:
							image = RGBATexture.convertRGBA4444(path, info);
							break;
						case 0x500:
							image = RGBATexture.convertBGRA8888(path, info);
							break;
						case 0x600:
							image = RGBATexture.convertBGR888(path, info);
							break;
						case 0xF00:
							image = RGBATexture.convertRGBA8888(path, info);
							break;
					}
					break;
			}
		}
		return image;
	}

	public PNGImage FindTextures(String namekey)
	{
		PNGImage res = null;
		for (int id = 0; id < getNumTextures(); id++)
		{
			if (isEquals(natives.get(id).name, namekey))
			{
				res = getImageDecompress(id);
				break;
			}
		}
		return res;
	}

	public boolean isAlpha(int id)
	{
		return natives.get(id).alpha;
	}

	public boolean isEquals(String p, String p2)
	{
		boolean done = false;
		// done only turns true after a character matches, so two empty strings give false.
		if (p.length() == p2.length())
		{
			for (int c = 0; c < p2.length(); c++)
			{
				if (p.charAt(c) != p2.charAt(c))
				{
					return false;
				} 
				else
				{
					done = true;
				}
			}
			return done;
		}
		return done;
	}

	private int dxtLevelSize(TXDNative info, int blockBytes)
	{
		// Limits the read to one level of 4x4 blocks: a 64x32 DXT1 texture is 16*8 = 128 blocks *
		// 8 bytes = 1024, and 5x5 rounds up to 2*2 blocks; a smaller stored size wins.
		long blocks = (long) ((info.width + 3) / 4) * ((info.height + 3) / 4);
		return (int) Math.min((long) info.size, blocks * blockBytes);
	}

	private PNGImage convertDXT1toRGBA8888(TXDNative info)
	{
		ByteStreamFile reader = new ByteStreamFile(path);
		reader.seek(info.offset);

		byte data[] = reader.readByteArray(dxtLevelSize(info, 8));
		reader.cleanBuffer(true);
		PNGImage image = new PNGImage(info.width, info.height);
		image.setData(DXTC.Decompress(data, info.width, info.height, new byte[info.width * info.height * 4], DXTC.DXTC_1));
		
		return image;
	}

	private PNGImage convertDXT3toRGBA8888(TXDNative info)
	{
		ByteStreamFile reader = new ByteStreamFile(path);
		reader.seek(info.offset);

		byte data[] = reader.readByteArray(dxtLevelSize(info, 16));
		reader.cleanBuffer(true);
		PNGImage image = new PNGImage(info.width, info.height);
		image.setData(DXTC.Decompress(data, info.width, info.height, new byte[info.width * info.height * 4], DXTC.DXTC_3));
		
		return image;
	}
}

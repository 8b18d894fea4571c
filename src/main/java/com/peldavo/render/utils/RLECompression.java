/*
 * Run-length encodes RGBA pixel bytes so that each run of identical pixels becomes one (count,
 * colour) pair. The output starts with the number of runs as a little-endian int, followed by
 * eight bytes per run: the count as a little-endian int, then R, G, B, A. decompressImage reads
 * that layout back into width × height × 4 bytes, so the counts have to add up to exactly width ×
 * height pixels.
 */
package com.peldavo.render.utils;

import java.util.ArrayList;

public class RLECompression {
	/**
	 * Packs the four RGBA bytes at pos into one ARGB int so that whole pixels compare in one step.
	 */
	private static int toPixel(int pos,byte[] enc) {
		return Color.getARGB((int) (enc[pos + 3] & 0xFF), (int) (enc[pos] & 0xFF),
				(int) (enc[pos + 1] & 0xFF), (int) (enc[pos + 2] & 0xFF));
	}

	public static byte[] compressImage(byte[] pixels) {
		ArrayList<Integer> numRLE = new ArrayList<Integer>();
		ArrayList<Integer> colorsRLE = new ArrayList<Integer>();

		int num = 1;
		// Starts with the first pixel, so the input needs at least four bytes.
		int auxRLE = toPixel(0, pixels);

		// Pixels A A B give runs (2, A) and (1, B): a run count of 2 and 4 + 2 × 8 = 20 output
		// bytes.
		for (int i = 4; i < pixels.length; i += 4)
		{
			int l = toPixel(i,pixels);
			if (auxRLE == l) // son iguales
				num++;
			else // no son iguales
			{
				numRLE.add(num);
				colorsRLE.add(auxRLE);
				num = 1;
				auxRLE = l;
			}
		}

		// The run still open when the loop ends is added here.
		numRLE.add(num);
		colorsRLE.add(auxRLE);

		byte[] compress = new byte[4 + 8 * numRLE.size()];
		int ic = 0, in = 0;
		int rles = numRLE.size();
		{
			compress[0] = (byte) (rles & 0xFF);
			compress[1] = (byte) (rles >> 8 & 0xFF);
			compress[2] = (byte) (rles >> 16 & 0xFF);
			compress[3] = (byte) (rles >> 24 & 0xFF);
		}
		for (int i = 4; i < compress.length; i += 8) {
			int n = numRLE.get(ic);
			int p = colorsRLE.get(in);

			compress[i] = (byte) (n & 0xFF);
			compress[i + 1] = (byte) (n >> 8 & 0xFF);
			compress[i + 2] = (byte) (n >> 16 & 0xFF);
			compress[i + 3] = (byte) (n >> 24 & 0xFF);
			
			compress[i + 4] = (byte) Color.getRedPixel(p);
			compress[i + 5] = (byte) Color.getGreenPixel(p);
			compress[i + 6] = (byte) Color.getBluePixel(p);
			compress[i + 7] = (byte) Color.getAlphaPixel(p);
			ic++;
			in++;
		}
		return compress;
	}

	public static byte[] decompressImage(byte[] compress,int width,int height)
	{
		// Number of runs, read low byte first.
		int lenght = (int) (compress[0] & 0xFF | (compress[1] & 0xFF) << 8 | (compress[2] & 0xFF) << 16 | (compress[3] & 0xFF) << 24);
		ArrayList<Integer> numRLE = new ArrayList<Integer>();
		ArrayList<Integer> colorsRLE = new ArrayList<Integer>();
		
		int pos = 4;
		for(int i = 0;i < lenght;i++)
		{
			int n = compress[pos] & 0xFF | (compress[pos + 1] & 0xFF) << 8 | (compress[pos + 2] & 0xFF) << 16 | (compress[pos + 3] & 0xFF) << 24;
			numRLE.add(n);
			
			pos+=4;
			
			int p = toPixel(pos,compress);
			colorsRLE.add(p);
			
			pos+=4;
		}
		
		// Runs are expanded in order from the first output pixel.
		byte[] d = new byte[width * height * 4];
		int index = 0;
		for(int i = 0;i < numRLE.size();i++)
		{
			int n = numRLE.get(i);
			for(int x = 0;x < n;x++)
			{
				int p = colorsRLE.get(i);
				d[index] = (byte) Color.getRedPixel(p);
				d[index + 1] = (byte) Color.getGreenPixel(p);
				d[index + 2] = (byte) Color.getBluePixel(p);
				d[index + 3] = (byte) Color.getAlphaPixel(p);
				
				index += 4;
			}
		}
		
		return d;
	}
}

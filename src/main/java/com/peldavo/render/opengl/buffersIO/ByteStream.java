/*
 * Holds a fixed byte array with one cursor for reading and writing little-endian 32-bit ints;
 * read, setSize and data all reset the cursor to 0.
 */
package com.peldavo.render.opengl.buffersIO;

import java.io.FileInputStream;
import java.io.IOException;

public class ByteStream {
	public byte DATA[];
	int fileoffset = 0;

	public ByteStream(int size) {
		DATA = new byte[size];
	}

	public void setSize(int size) {
		fileoffset = 0;
		DATA = new byte[size];
	}

	public void read(FileInputStream fis) throws IOException {
		fileoffset = 0;
		fis.read(DATA);
	}

	public int readInt() {

		int ini = (((DATA[fileoffset] & 0xff)) | (DATA[fileoffset + 1] & 0xff) << 8 | (DATA[fileoffset + 2] & 0xff) << 16
				| (DATA[fileoffset + 3] & 0xff) << 24);
		fileoffset += 4;

		return ini;
	}

	/**
	 * Stores the low byte first, so 0x01020304 becomes 04 03 02 01; the array never grows, so
	 * writing past its end throws.
	 */
	public void writeInt(int in) {
		DATA[fileoffset + 0] = (byte) (in & 0xFF);
		DATA[fileoffset + 1] = (byte) ((in >> 8) & 0xFF);
		DATA[fileoffset + 2] = (byte) ((in >> 16) & 0xFF);
		DATA[fileoffset + 3] = (byte) ((in >> 24) & 0xFF);

		fileoffset += 4;
	}

	public byte[] data() {
		fileoffset = 0;
		return DATA;
	}
}

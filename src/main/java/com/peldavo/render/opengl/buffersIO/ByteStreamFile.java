/*
 * Keeps a whole file or byte array in memory under one cursor and reads or writes little-endian
 * integers, floats, strings and sections that open with a 12-byte header of id, size and version.
 * Reads and writes never grow the array; addStorage and removeStorage resize it, and save writes
 * it out. The inverse flag swaps the second and third float of each triple in both directions.
 * readSection stores the version that writeSection(int) reuses.
 */
package com.peldavo.render.opengl.buffersIO;

import com.peldavo.render.utils.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteStreamFile {
	byte DATA[];
	int version;
	int fileoffset = 0;
	boolean checkFloat = true;
	boolean rw;
	boolean inverse;
	public int start;

	/**
	 * Reads in one call sized by available(); rw records whether loading succeeded, and if opening
	 * fails DATA stays null.
	 */
	public ByteStreamFile(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			DATA = new byte[fis.available()];
			fis.read(DATA);
			fis.close();
			rw = true;
		} catch (IOException e) {
			Logger.log("ByteStreamFileException " + e.toString());
			rw = false;
		}
	}
		
	public void addStorage(int size) {
		addStorage(size, fileoffset);
	}
	
	public ByteStreamFile(byte data[]) {
		DATA = data;
		fileoffset = 0;
		rw = true;
	}
	
	/**
	 * Marks the cursor so end() reports the bytes read or written since, e.g. mark at 100, read
	 * one header, and end() gives 12.
	 */
	public void start(){
		start = fileoffset;
	}
	
	public int end(){
		return fileoffset-start;
	}


	public ByteStreamFile(int size) {
		DATA = new byte[size];
		fileoffset = 0;
	}

	public void setInverse(boolean b) {
		inverse = b;
	}

	public int readInt() {
		int ini = (((DATA[fileoffset] & 0xff)) | (DATA[fileoffset + 1] & 0xff) << 8 | (DATA[fileoffset + 2] & 0xff) << 16
				| (DATA[fileoffset + 3] & 0xff) << 24);
		fileoffset += 4;

		return ini;
	}

	/**
	 * Walks sibling sections of id, size, version headers until id is found, leaving the cursor on
	 * its header; an empty section (size 0) is stepped over. Returns -2 on a negative size or one
	 * that runs past the data, leaving the cursor mid-scan. Returns -1 after skipping a section with id 0x14, rewinding to where the
	 * scan began.
	 */
	public int skipSectionFind(int id) {
		int offset_start = fileoffset;
		while (true) {
			int def = readInt();
			if (def == id) {
				fileoffset -= 4;
				return def;
			} else {
				int size = readInt();
				if (size < 0 || size >= DATA.length - fileoffset) {
					return -2;
				}
				// size counts the payload only, so skipping it plus the 4-byte version lands on
				// the next sibling's id.
				fileoffset += size;
				fileoffset += 4;
				if (def == 0x14) {
					seek(offset_start);
					return -1;
				}

			}
		}

	}

	public void writeInt(int in) {
		DATA[fileoffset + 0] = (byte) (in & 0xFF);
		DATA[fileoffset + 1] = (byte) ((in >> 8) & 0xFF);
		DATA[fileoffset + 2] = (byte) ((in >> 16) & 0xFF);
		DATA[fileoffset + 3] = (byte) ((in >> 24) & 0xFF);

		fileoffset += 4;
	}

	public void writeShort(int in) {
		DATA[fileoffset + 0] = (byte) (in & 0xFF);
		DATA[fileoffset + 1] = (byte) ((in >> 8) & 0xFF);
		fileoffset += 2;
	}

	public void writeByte(int in) {
		DATA[fileoffset + 0] = (byte) (in & 0xFF);
		fileoffset += 1;
	}
	
	public boolean isEndOfFile(){
		return fileoffset > DATA.length;
	}

	public short readByteS() {
		short ini = (short) (DATA[fileoffset]);
		fileoffset += 1;
		return ini;
	}

	public short readShort() {
		short ini = (short) (((DATA[fileoffset] & 0xff)) 
				| (DATA[fileoffset + 1] & 0xff) << 8);
		fileoffset += 2;
		return ini;
	}

	public short readByte() {
		short a = (short) (DATA[fileoffset] & 0xff);
		fileoffset += 1;
		return a;
	}

	/**
	 * Reads up to a zero byte, which is consumed but not kept, mapping each byte to the char of
	 * the same value 0-255; without a terminator the read runs off the array and throws.
	 */
	public String readString() {
		String s = new String();
		while (true) {
			byte a = (byte) readByte();

			if (a == 0) {
				break;
			}
			s += (char) (a & 0xFF);
		}

		return s;
	}

	public void skipSection() {
		fileoffset += 12;
	}

	public void skipSection(int m) {
		if (readInt() == m) {
			fileoffset += 8;
		}
	}

	/**
	 * A match moves past size, version and payload; a mismatch rewinds to the id.
	 */
	public void skipSectionData(int m) {
		if (readInt() == m) {
			int size = readInt();
			fileoffset += size + 4;
		} else {
			fileoffset -= 4;
		}
	}

	/**
	 * Inserts size zero bytes at offset and shifts the rest up without moving the cursor; e.g.
	 * length 10 with addStorage(4, 6) keeps bytes 0-5, zeros 6-9 and moves old 6-9 to 10-13.
	 */
	public void addStorage(final int size, final int offset) {
		final byte me[] = new byte[DATA.length + size];
		int mk = 0;
		for (int i = 0; i < offset; i++) {
			me[mk] = (byte) DATA[i];
			mk++;
		}
		for (int i = 0; i < size; i++) {
			me[mk] = (byte) 0x0;
			mk++;
		}

		for (int i = offset; i < DATA.length; i++) {
			me[mk] = (byte) DATA[i];
			mk++;
		}

		DATA = me;
	}

	public void removeStorage(final int size, final int offset) {
		final byte me[] = new byte[DATA.length - size];
		int mk = 0;
		for (int i = 0; i < offset; i++) {
			me[mk] = (byte) DATA[i];
			mk++;
		}

		for (int i = offset + size; i < DATA.length; i++) {
			me[mk] = (byte) DATA[i];
			mk++;
		}

		DATA = me;

	}

	/**
	 * Each 4-byte int keeps only its low 16 bits.
	 */
	public short[] readIntArray(int m) {
		short f[] = new short[m];
		for (int i = 0; i < m; i++) {
			f[i] = (short) readInt();
		}

		return f;
	}

	public short[] readShortArray(int m) {
		short f[] = new short[m];
		for (int i = 0; i < m; i++) {
			f[i] = readShort();
		}

		return f;
	}

	public String readString(int size) {
		byte a[] = new byte[size];
		for (int i = 0; i < a.length; i++) {
			a[i] = DATA[fileoffset + i];
		}
		fileoffset += size;
		return new String(a);
	}

	public void skip(int m) {
		fileoffset += m;
	}

	public void writeFloat(float f) {
		int bits = Float.floatToIntBits(f);
		writeInt(bits);
	}

	public void writeString(String a) {
		writeByteArray(a.getBytes());
	}

	public void writeByteArray(byte[] a) {
		for (int i = 0; i < a.length; i++) {
			writeByte(a[i]);
		}
	}

	public void writeFloatArray(final float f[]) {
		for (int i = 0; i < f.length; i++) {
			writeFloat(f[i]);
		}
	}
	
	/**
	 * Expects a length that is a multiple of three; with inverse set, y and z are written swapped,
	 * matching readFloatTriples.
	 */
	public void writeFloatTriples(final float f[]) {
		for (int i = 0; i < f.length; i+=3) {			
			float y = f[i+1];			
			float z = f[i+2];	
			
			writeFloat(f[i]);
			writeFloat(inverse ? z : y);
			writeFloat(inverse ? y : z);
		}
	}
	
	public void writeFloatPairs(final float f[]) {
		for (int i = 0; i < f.length; i+=2) {			
			writeFloat(f[i]);
			writeFloat(f[i+1]);
		}
	}

	/**
	 * The cursor always moves past the whole header and version is overwritten, whether or not the
	 * id matches.
	 */
	public boolean readSection(int type) {
		int id = readInt();
		skip(4);
		version = readInt();
		if (id == type) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On a match rewinds to the id and returns secsize bytes from there, header included; on a
	 * mismatch returns null with the cursor just past the id.
	 */
	public byte[] readDataSection(int type) {
		int id = readInt();
		byte k[] = null;
		if (id == type) {
			int secsize = readInt();
			fileoffset -= 8;
			k = readByteArray(secsize);
		}
		return k;
	}

	public int getSizeSection() {
		fileoffset += 4;
		int size = readInt();
		fileoffset += 4;
		return size;
	}

	/**
	 * Float.toString uses exponent notation below 0.001 and from 10^7 up, so with the check on,
	 * 0.0001f and 12345678f both read as 0, while NaN and Infinity pass through.
	 */
	public float readFloat() {
		float value = Float.intBitsToFloat(readInt());
		if(checkFloat){
			if (String.valueOf(value).indexOf("E") > 0){
				value = 0;
			}
		}
		return value;
	}
	
	/**
	 * Flips the check rather than setting it; as it starts true, the first call turns zeroing off.
	 */
	public void setCheckFloat(){
		checkFloat = !checkFloat;
	}

	public byte[] readByteArray(int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) readByte();
		}

		return b;
	}

	/**
	 * With true the array is released, so later reads or writes throw; the cursor resets either
	 * way.
	 */
	public void cleanBuffer(boolean b) {
		if (b) {
			DATA = null;
		}
		fileoffset = 0;
	}

	public byte[] toBuffer() {
		return DATA;
	}
	
	
	public float[] readFloatArray(final int size) {
		float f[] = new float[size];
		for (int i = 0; i < f.length; i++) {
			f[i] = readFloat();
		}

		return f;
	}

	public float[] readFloatTriples(final int size) {
		float f[] = new float[size];
		for (int i = 0; i < f.length; i+=3) {			
			f[i] = readFloat();
			float y = readFloat();			
			float z = readFloat();	
			
			f[i+1] = inverse ? z : y;
			f[i+2] = inverse ? y : z;
		}

		return f;
	}
	
	public float[] readFloatPairs(final int size) {
		float f[] = new float[size];
		for (int i = 0; i < f.length; i+=2) {
			f[i] = readFloat();
			f[i+1] = readFloat();
		}

		return f;
	}

	public void backOffset(int m) {
		fileoffset -= m;
	}

	public int getOffset() {
		return fileoffset;
	}

	/**
	 * Writes a header with size 0 and the stored version, returning the position of its size field
	 * so the caller can seek back and fill it in.
	 */
	public int writeSection(int type) {
		writeSection(type, 0, this.version);
		return fileoffset-8;
	}

	public void writeSection(int type, int size, int version) {
		writeInt(type);
		writeInt(size);
		writeInt(version);
	}
	
	public int addSection(int type, int version) {
		addStorage(12, fileoffset);
		writeSection(type,0,version);
		return fileoffset-8;
	}

	/**
	 * Writes a zero-padded field of exactly size bytes, e.g. size 8 with "abc" gives abc plus five
	 * zeros; a longer string throws from arraycopy.
	 */
	public void writeStringFromSize(int size, String n) {
		byte b[] = new byte[size];
		System.arraycopy(n.getBytes(), 0, b, 0, n.getBytes().length);
		writeByteArray(b);
	}
	
	/** False when the file could not be written. */
	public boolean save(String s){
		try (FileOutputStream fos = new FileOutputStream(s)) {
			fos.write(DATA);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void seek(int offset) {
		fileoffset = offset;
	}

	public boolean isRW() {
		return rw;
	}
}

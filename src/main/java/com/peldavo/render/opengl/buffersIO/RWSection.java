/*
 * Builds a tree of sections, each a little-endian 12-byte header of id, payload size and version
 * followed by its own bytes and then its children. Writers grow data as needed at a cursor.
 * UpdateData recursively appends each child's bytes and rewrites the header with the final size,
 * and write calls it before saving.
 */
package com.peldavo.render.opengl.buffersIO;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class RWSection{
	ArrayList<RWSection> childs = new ArrayList<RWSection>();
	/**
	 * Starts as just the header; the constructor fills it and leaves the cursor at 12.
	 */
	byte data[] = new byte[12];
	int version = 0x1803ffff;
	int offset;
	int id;
		
	public RWSection(int i){
		this.id = i;
		writeInt(i);
		writeInt(0x0);
		writeInt(version);
	}
	
	public RWSection addSection(RWSection sec){
		childs.add(sec);
		return this;
	}
	
	/**
	 * Where the section's own bytes end and the children's begin, kept from the first
	 * UpdateData so a later one writes the children there again instead of after them.
	 */
	int childStart = -1, ownLength;
	
	public void UpdateData(){
		if(childStart < 0){
			childStart = offset;
			ownLength = data.length;
		}
		offset = childStart;
		data = Arrays.copyOf(data, ownLength);
		for(RWSection l : childs){
			l.UpdateData();
			addStorage(l.data.length);
			this.writeByteArray(l.data);
		}
		// Afterwards the cursor sits at 12, on the first payload byte, not at the end.
		offset = 0;
		writeInt(id);
		// Size excludes the header but includes the children, e.g. 8 own payload bytes and one
		// bare 12-byte child give 20.
		writeInt(data.length - 12);
		writeInt(version);
	}
	
	public void seek(int offset){
		this.offset = offset; 
	}
	
	public void skip(int off){
		this.offset += off; 
	}
	
	public void writeFloatArray(float f[]){	
		// Grows by the whole array size whenever it does not fit, e.g. cursor 12 in a 16-byte
		// array with 3 floats grows to 28.
		if(data.length < offset+f.length*4){
			addStorage(f.length*4);
		}
		for(int i=0; i<f.length; i++){
			writeFloat(f[i]);
		}
	}
	
	public void writeShortArray(short f[]){	
		if(data.length < offset+f.length*2){
			addStorage(f.length*2);
		}
		for(int i=0; i<f.length; i++){
			writeShort(f[i]);
		}
	}
	
	public void writeByteArray(byte f[]){	
		if(data.length < offset+f.length){
			addStorage(f.length);
		}
		for(int i=0; i<f.length; i++){
			writeByte(f[i]);
		}
	}
	
	public void writeString(String a) {
		writeByteArray(a.getBytes());
	}
	
	public void writeFloat(float f){
		writeInt(Float.floatToIntBits(f));
	}
	
	public void writeInt(int in) {
		if(data.length < offset+4){
			addStorage(4);
		}
		data[offset + 0] = (byte) (in & 0xFF);
		data[offset + 1] = (byte) ((in >> 8) & 0xFF);
		data[offset + 2] = (byte) ((in >> 16) & 0xFF);
		data[offset + 3] = (byte) ((in >> 24) & 0xFF);

		offset += 4;
	}
	
	public void writeShort(int in) {
		if(data.length < offset+2){
			addStorage(2);
		}
		data[offset + 0] = (byte) (in & 0xFF);
		data[offset + 1] = (byte) ((in >> 8) & 0xFF);
		offset += 2;
	}
	
	public void writeByte(int in) {
		if(data.length < offset+1){
			addStorage(1);
		}
		data[offset + 0] = (byte) (in & 0xFF);
		offset += 1;
	}
	
	public void writeByteS(int in) {
		if(data.length < offset+1){
			addStorage(1);
		}
		data[offset + 0] = (byte) (in);
		offset += 1;
	}
	
	/**
	 * The new array holds the first offset bytes followed by zeros; bytes that were past the
	 * cursor are not carried over.
	 */
	public void addStorage(final int size) {
		final byte me[] = new byte[data.length + size];
		int mk = 0;
		for (int i = 0; i < offset; i++) {
			me[mk] = (byte) data[i];
			mk++;
		}
		for (int i = 0; i < size; i++) {
			me[mk] = (byte) 0x0;
			mk++;
		}
		data = me;
	}
	
	/**
	 * Rebuilds the data from the children before writing; false when the file could not be
	 * written.
	 */
	public boolean write(String url){
		UpdateData();
		try (FileOutputStream fos = new FileOutputStream(url)) {
			fos.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	

}

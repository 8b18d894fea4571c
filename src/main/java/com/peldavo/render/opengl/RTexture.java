/*
 * Keeps a table of named textures whose pixel data lives in textures.rdat, next to the index file.
 * read loads the index into headers, addTexture appends encoded pixels to the data file and adds
 * or refreshes a header, and update writes the index back. Lookups by name through indexOf or
 * getImageBuf(name) set current, and getAttrib and getImageBuf() read current, so one of those
 * lookups must come first. Each entry either holds a size and an offset into the data file or
 * names another entry as its alias.
 */
package com.peldavo.render.opengl;

import com.peldavo.render.opengl.buffersIO.ByteStreamFile;
import com.peldavo.render.utils.DXTC;
import com.peldavo.render.utils.Logger;
import com.peldavo.render.utils.PNGImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class RTexture {
	
	/**
	 * One plain entry on disk is a 45-byte name, an alias flag byte, an alpha byte, two shorts and
	 * two ints: 45+1+1+2+2+4+4 = 59 bytes.
	 */
	private int HEADER_LENGHT = 45+14;
	
	String path, texturesPath;
	
	ArrayList<RHeader> headers = new ArrayList<RHeader>();
	
	 /**
	  * Cuts a fixed-width name at its first NUL char; a NUL at index 0 leaves the string as it
	  * came.
	  */
	 private String cortarnombre(String name) { 
	        int end = name.indexOf(0); 
	        if (end > 0) { 
	            return name.substring(0, end); 
	        } 
	        return name; 
	    } 
	
	/**
	 * Reads the entry count, then for each entry a name and a flag byte. A nonzero flag means only
	 * an alias name follows; otherwise alpha, width, height, size and offset follow. If the index
	 * file is missing, headers stays as it was, and on a read error the entries read so far are
	 * kept.
	 */
	public void read(String path) {
		this.path = path;
		
		File t = new File(new File(path).getParentFile(),"textures.rdat");
		
		this.texturesPath = t.getAbsolutePath();
		boolean ret =  new File(this.path).exists();
		
		try {
		if(ret) {
		ByteStreamFile buffer = new ByteStreamFile(this.path);
		
		
		int tam = buffer.readInt();
		for(int i=0;i<tam;i++) {
			RHeader h = new RHeader();
			h.name = cortarnombre(buffer.readString(45));	
			h.isAlias = false;
			
			
			short type = buffer.readByte();
				
			if(type != 0) {
				h.alias = cortarnombre(buffer.readString(45));
				h.isAlias = true;
			}
			
	
			if(!h.isAlias) {
			h.isAlpha = buffer.readByte() == 1;
			
			h.width = buffer.readShort();
			h.height = buffer.readShort();
			
			h.size = buffer.readInt();
			h.offset = buffer.readInt();
				}
			headers.add(h); 
			}
		buffer.cleanBuffer(true);
			}
		
		}catch(Exception e) {
			Logger.log(e.toString());
		}
	}
	
	public class RHeader {
		public String name;
		
		public String alias = "";
		
		public boolean isAlias,isAlpha;
		
		public short width,height;
		
		public int offset, size;		
		}
	
	public RTexture() {}
	
	public RTexture(String f) {
		read(f);
	}
	
	/**
	 * Entry chosen by the last successful lookup; getAttrib and getImageBuf() fail on null if no
	 * lookup has set it.
	 */
	RHeader current;
	
	// type: 1 = width, 2 = height, 3 = alpha flag, 4 = 1 when stored as DXT
	public int getAttrib(int type) {
		int ret = 0;
		boolean exists = new File(this.path).exists();
		if(exists) {
			if(type == 1) {
				ret = current.width;
			}else if(type == 2) {
				ret = current.height;
			}else if(type == 3) {
				ret = current.isAlpha ? 1 : 0;
			}else if(type == 4) {
				// Stored as DXT unless both sides exceed 512, e.g. 1024x256 gives 1 and 1024x1024
				// gives 0; alpha entries are always DXT5. This matches the choice made in addTexture.
				boolean isDXT = !current.isAlpha && current.width > 512 && current.height
						> 512 ? false : true;
				ret = isDXT ? 1 : 0;
			}
			}
		return ret;
	}
	
	/**
	 * Linear search in file order that also makes the matching entry current. Returns -1 when no
	 * name matches or the index file is absent.
	 */
	public int indexOf(String name) {
		int ret = -1;
		int pos = 0;
		boolean exists = new File(this.path).exists();
		if(exists) {
			for(RHeader x : headers) {
				if(isEquals(x.name,name)) {
					current = x;
					ret = pos;
					return ret;
				}
				pos++;
			}
		}
		return ret;
	}
	
	public byte[] getImageBuf(String name) {
		byte[] ret = null;
		boolean exists = new File(this.path).exists();
		if(exists) {
			for(RHeader x : headers) {
				if(isEquals(x.name,name)) {
					current = x;
					return getImageBuf();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Aliases resolve by name lookup. That lookup reassigns current, and an alias chain that loops
	 * back on itself recurses without end.
	 */
	public byte[] getImageBuf() {
		byte[] ret = null;
		boolean exists = new File(this.path).exists();
		if(exists) {
			if(!current.isAlias) {
		try {
			FileInputStream fis = new FileInputStream(this.texturesPath);
		
			fis.skip(current.offset);
			ret = new byte[current.size];
				fis.read(ret);
				fis.close();
		}catch(Exception e) {
			Logger.log(e.toString());
		}
			}else {
				ret = getImageBuf(current.alias);
			}
		}
		return ret;
	}
	
	/**
	 * Exact, case-sensitive comparison of equal-length strings; two empty strings compare unequal,
	 * because A is only set inside the loop.
	 */
	public boolean isEquals(String source, String expr) {
		boolean A = false;
		
		int tam = expr.length();
		if(source.length()==tam) {
			for(int i=0;i<tam;i++) {
				char x1=source.charAt(i);
				char x2=expr.charAt(i);
				A=true;
				if(x1!=x2) {
					A=false;
					break;
				}
			}
		}
		return A;
	}

	
	/**
	 * The texture name is the file name up to its first dot, so the file name must contain one.
	 * The encoded pixels are appended to the data file at once, with offset set to the file's
	 * length before the write, but the header only reaches disk when update runs. An existing
	 * entry is refreshed in place to point at the new bytes, and its old bytes stay in the data
	 * file.
	 */
	public void addTexture(String png,boolean isDxt5) {
		PNGImage p = new PNGImage(png);
		File t = new File(png);
		String texname=t.getName();
		int p1=texname.indexOf(".");
		texname=texname.substring(0,p1);
		
		
		
		int pos = indexOf(texname);
		
		if(pos == -1) {
			RHeader h = new RHeader();
			h.name = texname;
			
			h.isAlias = false;
			
			h.width = (short) p.getWidth();
			h.height  = (short) p.getHeight();
			
			h.isAlpha = isDxt5;
			
			File x = new File(this.texturesPath);
			h.offset = (int) x.length();
			
			
			if(!isDxt5) {
				
			// The image is kept as raw RGB565 at two bytes a pixel only when both sides exceed
			// 512, so 1024x1024 gives 2,097,152 bytes; otherwise it is compressed with DXTC_1.
			boolean isDXT = h.width > 512 && h.height
			> 512 ? false : true;
			
			if(!isDXT) {
				h.size = h.width*h.height*2;
				byte[] data = GL20.glConvertRGB565(p.getData(),h.width,h.height,new byte[h.size]);
				

				try {
					FileOutputStream fid = new FileOutputStream(this.texturesPath,true);
					fid.write(data);
					fid.close();
				}catch(Exception e) {
					
					}
				
				
			}else {
				h.size = DXTC.getStorageRequirements(h.width, h.height, DXTC.DXTC_1);
				byte[] compression = DXTC.Compress(p.getData(), p.getWidth(), p.getHeight(), new byte[h.size], DXTC.DXTC_1 | DXTC.DXTC_RANGE_FIT);
				try {
					FileOutputStream fid = new FileOutputStream(this.texturesPath,true);
					fid.write(compression);
					fid.close();
				}catch(Exception e) {
					
					}
			}
			}else {
				
				// Alpha entries are compressed with DXTC_3, sized by DXTC.getStorageRequirements.
				h.size = DXTC.getStorageRequirements(h.width, h.height, DXTC.DXTC_3);
				byte[] compression = DXTC.Compress(p.getData(), p.getWidth(), p.getHeight(), new byte[h.size], DXTC.DXTC_3 | DXTC.DXTC_RANGE_FIT);
				try {
					FileOutputStream fid = new FileOutputStream(this.texturesPath,true);
					fid.write(compression);
					fid.close();
				}catch(Exception e) {
					Logger.log(e.toString());
					}
				
			}
			
			headers.add(h);
		}else {
			RHeader h = headers.get(indexOf(texname));

			h.isAlias = false;
			
			h.width = (short) p.getWidth();
			h.height  = (short) p.getHeight();
			
			h.isAlpha = isDxt5;
			
			File x = new File(this.texturesPath);
			h.offset = (int) x.length();
			
			
			if(!isDxt5) {
				
			boolean isDXT = h.width > 512 && h.height
			> 512 ? false : true;
			
			if(!isDXT) {
				h.size = h.width*h.height*2;
				byte[] data = GL20.glConvertRGB565(p.getData(),h.width,h.height,new byte[h.size]);
				

				try {
					FileOutputStream fid = new FileOutputStream(this.texturesPath,true);
					fid.write(data);
					fid.close();
				}catch(Exception e) {
					
					}
				
				
			}else {
				h.size = DXTC.getStorageRequirements(h.width, h.height, DXTC.DXTC_1);
				byte[] compression = DXTC.Compress(p.getData(), p.getWidth(), p.getHeight(), new byte[h.size], DXTC.DXTC_1 | DXTC.DXTC_RANGE_FIT);
				try {
					FileOutputStream fid = new FileOutputStream(this.texturesPath,true);
					fid.write(compression);
					fid.close();
				}catch(Exception e) {
					
					}
			}
			}else {
				h.size = DXTC.getStorageRequirements(h.width, h.height, DXTC.DXTC_3);
				byte[] compression = DXTC.Compress(p.getData(), p.getWidth(), p.getHeight(), new byte[h.size], DXTC.DXTC_3 | DXTC.DXTC_RANGE_FIT);
				try {
					FileOutputStream fid = new FileOutputStream(this.texturesPath,true);
					fid.write(compression);
					fid.close();
				}catch(Exception e) {
					
					}
				
			}
		}
	}
	
	/**
	 * Sizes the buffer exactly: 4 bytes for the count, 59 per plain entry and 45+45+1 = 91 per
	 * alias, so two plain entries and one alias need 4+59+59+91 = 213 bytes. Fields go out in the
	 * order read expects them, and the data file is left as it is.
	 */
	public void update() {
		int dataRequisite = 4;
		for(RHeader h : headers) {
			dataRequisite += (h.isAlias ? 45+45+1 : HEADER_LENGHT); 
		}
		ByteStreamFile bf = new ByteStreamFile(dataRequisite);
		bf.writeInt(headers.size());
		for(RHeader h : headers) {
			bf.writeStringFromSize(45,h.name);
			bf.writeByte(h.isAlias ? 1 : 0); 
			
			if(!h.isAlias) {
				bf.writeByte(h.isAlpha ? 1 : 0); 
				
				
				bf.writeShort(h.width);
				bf.writeShort(h.height);
				
				bf.writeInt(h.size);
				bf.writeInt(h.offset);
			}else {
				bf.writeStringFromSize(45,h.alias); 		
			}
			}
		bf.save(path);
	}
	
	
	
	
}

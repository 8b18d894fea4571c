/*
 * Indexes a font file of glyph records and turns glyphs into textures on demand. The constructor
 * reads a count, then for each glyph one character byte, width, height and data size, records
 * where its RLE data starts and skips it. loadLetter seeks back there on first use, decompresses,
 * uploads and caches the texture id.
 */
package com.peldavo.render.opengl.buffersIO;

import com.peldavo.render.opengl.buffers.TextureBuffer;
import com.peldavo.render.utils.Logger;
import com.peldavo.render.utils.RLECompression;

import java.util.ArrayList;

public class FontReader {

	ByteStreamFile file;
	ArrayList<Font> fonts = new ArrayList<Font>();
	
	public FontReader(String path){
		try{
			file = new ByteStreamFile(path);
			int maxfonts = file.readInt();
			for(int i=0; i<maxfonts; i++){
				
				Font font = new Font();
				font.character = file.readString(1).charAt(0);
				font.width = file.readInt();
				font.height = file.readInt();
				font.size = file.readInt();
				font.offset = file.getOffset();
				font.texID = -1;
				file.skip(font.size);
				fonts.add(font);
			}
		}catch(Exception e){
			Logger.log(e.toString());
		}
	}
	
	/**
	 * Each first load moves the shared cursor; with no glyphs read, fonts.get(0) throws.
	 */
	public int loadLetter(char v){
		int index = index(v);
		Font font = fonts.get(index);
		int texture = -1;
		if(font.texID == -1){
			file.seek(font.offset);			
			byte data[] = file.readByteArray(font.size);   
			byte img[] = RLECompression.decompressImage(data, font.width, font.height);
			fonts.get(index).texID = TextureBuffer.loadTexture(font.width, font.height, 5, img, false);
			texture = fonts.get(index).texID;
		}else{
			texture = font.texID;
		}
		
		return texture;
	}

	// Falls back to the first glyph when the character is not in the font
	private int index(char v) {
		int index = 0;	
		for (Font l : fonts) {
			
			if(l.character == v){
				return index;
			}else index++;
		}
		return 0;
	}
	
	
	public class Font {
		public char character;
		public int width;
		public int height;
		public int size;
		public int offset;
		public int texID;
		
	}

	

}

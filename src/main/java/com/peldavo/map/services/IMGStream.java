/*
 * Indexes the entries of gta3.img, and of gta_int.img when it exists, under MapEditor.GamePath +
 * "texdb/". It then reads single entries back out as DFFReader models. The constructor fills imgs
 * with each entry and then copies the names into index in the same order, so a position found by
 * indexOf also selects the entry in imgs.
 */
package com.peldavo.map.services;

import com.peldavo.map.MapEditor;
import com.peldavo.render.models.DFFReader;
import com.peldavo.render.opengl.buffersIO.ByteStream;
import com.peldavo.render.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class IMGStream{

	
	public IMGStream(){
		
		try {	
		String	path =	MapEditor.GamePath + "texdb/gta3.img";
		FileInputStream file = new FileInputStream(path);
			// After 4 skipped bytes, the next 4 hold the entry count. Each entry is then 8 bytes
			// of offset and size, followed by a 0x18-byte name.
			file.skip(4);
			ByteStream stream = new ByteStream(4);

			stream.read(file);
			int numEntrys = stream.readInt();
			stream.setSize(8);


			for(int i=0; i < numEntrys; i++){

				stream.read(file);

				byte[] filename = new byte[0x18];

				file.read(filename);
		     
				Img aux = new Img();
				
				aux.offset = stream.readInt();
				aux.size = stream.readInt();

				aux.name = cortarnombre(new String(filename, "ISO-8859-1"));
				// A file value of 0 marks gta3.img and 1 marks gta_int.img; toDFFStream uses it to
				// reopen the right archive.
				aux.file = 0;

				imgs.add(aux);

			}
			
			file.close();
	
			path =	MapEditor.GamePath + "texdb/gta_int.img";
	         
	         if((new File(path).exists())){
	         
	         path =	MapEditor.GamePath + "texdb/gta_int.img";
			 file = new FileInputStream(path);
			
			
			file.skip(4);
			stream = new ByteStream(4);

			stream.read(file);
			numEntrys = stream.readInt();
			stream.setSize(8);
		
			for(int i=0; i < numEntrys; i++){

				stream.read(file);

				byte[] filename = new byte[0x18];

				file.read(filename);

			     Img    aux = new Img();
				
				aux.offset = stream.readInt();
				aux.size = stream.readInt();

				aux.name = cortarnombre(new String(filename, "ISO-8859-1"));
				aux.file = 1;

				imgs.add(aux);

			}
			file.close();
			}
			} catch( IOException e){

			}
		for(Img m: imgs)
		index.add(m.name);

	}

	
	ArrayList<Img> imgs = new ArrayList<Img>();

	ArrayList<String> index = new ArrayList<String>();


	public class Img {

		public int file;
		public String name;
		public int offset;
		public int size;
	}


	public DFFReader toDFFStream(String name){


		int i = indexOf(name);
		
		if(i == -1){
			
		   return  new DFFReader("not found");
		}
	 	Img img =  imgs.get(i);
	 	
		int type = img.file;
		byte[] model;
		try {
		String	path =	MapEditor.GamePath + "texdb/";
	    path += (type == 1)?"gta_int.img": "gta3.img";
		FileInputStream file = new FileInputStream(path);

			// Offset and size count 2048-byte blocks, so offset 10 and size 3 read 6144 bytes
			// starting at byte 20480.
			model = new byte[img.size*2048];
				file.skip(img.offset * 2048);  // Salto hasta the la información
				file.read(model);

				file.close();
	}catch(Exception e){
		e.printStackTrace();
		Logger.log("IMG: " + e.toString());
		 // An archive that cannot be read gives the same placeholder as an unknown name.
		 return new DFFReader("not found");
	}
		return new DFFReader(model,name);

}


		public int indexOf(String name){

			for(int i = 0; i < index.size(); i++)
			{
				if(isEquals(index.get(i),name))
				{
					return i;
				}
			}
			
			return -1;
		}



		public boolean isEquals(String s1,String s2){
			// Only s2 is lowercased, so isEquals("bar.dff", "BAR.DFF") is true but
			// isEquals("BAR.DFF", "bar.dff") is false. Different lengths, or two empty strings,
			// give false.
			int equals =0;
			if(s1.length()==s2.length()){

				char[] data = s2.toLowerCase().toCharArray();
				for(int x=0; x<data.length; x++){
					if(s1.charAt(x) == data[x]){
						equals++;
					}
					else return false;
				}
		
			}


			return equals > 0;

		}

		public String cortarnombre(String data){
			String name;

			// Cuts the name at its first '\0'. A name with no '\0', or one that starts with '\0',
			// is kept whole.
			int end = data.indexOf('\0');
			if(end > 0){
				name = data.substring(0,end);
			}
			else name = data;
			return name;
			
		}

	}

/*
 * Keeps a catalog of named models stored in two files: an index file ending ".mhd" that holds a
 * count and a name, offset and size for each model, and a sibling ".mdat" file that holds the
 * packed model data back to back. The constructor reads the index. Lookups scan the headers by
 * exact name, read that byte range from the data file and decode it into a Model. addModel
 * converts a DFF file into the same packed format, appends it to the data file and records its
 * header. save rewrites the index from the in-memory headers, so additions persist only after
 * save.
 */
package com.peldavo.render.models;

import com.peldavo.render.models.dffmodel.DFFGeometry;
import com.peldavo.render.models.dffmodel.DFFModel;
import com.peldavo.render.models.primitives.Rectangle;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class RAWModel
{
	/**
	 * offset is the byte position of a model's data in the .mdat file, and size is its length in
	 * bytes.
	 */
	public class ModelHeader
	{
		public String name;
		public int offset;
		public int size;
	};
	ArrayList<ModelHeader> headers=new ArrayList<>();
	
	String mdat="";
	String mhd="";
	
	public RAWModel(String path)
	{
		readRAWModels(path);
	}
	
	public void readRAWModels(String path)
	{
		mhd=path;
		ByteStreamFile file=new ByteStreamFile(path);
		// The path must contain ".mhd"; "models.mhd" gives "models.mdat", and a path without it
		// makes substring throw.
		mdat=path.substring(0,path.indexOf(".mhd"))+".mdat";
		int count=file.readInt();
		
		for (int i=0;i<count;i++)
		{
			ModelHeader h=new ModelHeader();
			// Each name is stored as a one-byte length followed by that many bytes.
			h.name=file.readString(file.readByte());
			h.offset=file.readInt();
			h.size=file.readInt();
			headers.add(h);
		}
	}
	/**
	 * Returns null both when no header matches and when the matching data cannot be read or
	 * decoded.
	 */
	public Model findModelOrNull(String name)
	{
		for (int i=0;i<headers.size();i++)
		{
			if (isEquals(headers.get(i).name,name))
			{
				Model ms=readModel(headers.get(i));
				if (ms!=null) ms.setName(name);
				return ms;
			}
		}
		return null;
	}
	/**
	 * Decodes the whole model just to confirm it is readable, returning -1 when it is not.
	 */
	public int findModelIndex(String name)
	{
		for (int i=0;i<headers.size();i++)
		{
			if (isEquals(headers.get(i).name,name))
			{
				return readModel(headers.get(i))!=null?i:-1;
			}
		}
		return -1;
	}
	
	/**
	 * Falls back to a 2 by 2 Rectangle textured "danger", both when the name is missing and when
	 * decoding fails.
	 */
	public Model findModel(String name)
	{
		for (int i=0;i<headers.size();i++)
		{
			if (isEquals(headers.get(i).name,name))
			{
				Model ms=readModel(headers.get(i));
				if (ms!=null) ms.setName(name);
				else
				{
					Rectangle rect=new Rectangle(2,2);
					rect.setTexture("danger");
					ms = rect;
				}
				return ms;
			}
		}

		Rectangle rect=new Rectangle(2,2);
		rect.setTexture("danger");
		return rect;
	}
	
	/**
	 * Compares length and then each character; "ab" against "ac" fails at index 1, and two empty
	 * strings give false because the loop never sets contains.
	 */
	public boolean isEquals(String base,String needed)
	{
		boolean contains = false;
		if (base.length()==needed.length())
		{
			for (int i=0;i<needed.length();i++)
			{
				if (base.charAt(i)==needed.charAt(i))
					contains=true;
				else
				{
					return false;
				}
			}
		}
		return contains;
	}
	/**
	 * Opens the data file on every call, skips to the offset and reads size bytes; any exception
	 * gives null.
	 */
	private Model readModel(ModelHeader h)
	{
		try 
		{
			FileInputStream f = new FileInputStream(mdat);
f.skip(h.offset);

			byte[] packed=new byte[h.size];
			f.read(packed);
			f.close();
			
			return readRAWModel(packed);
		}
		catch(Exception e)
		{
			
		}
		return null;
	}

	/**
	 * The model name is the file name up to ".dff", so "car.dff" gives "car"; a name without
	 * ".dff" throws before the try.
	 */
	public boolean addModel(String path)
	{
		File file=new File(path);
		String name=file.getName();
		int n=name.indexOf(".dff");
		name=name.substring(0,n);
		
		if (findModelIndex(name)==-1)
		{
			ModelHeader h=new ModelHeader();
			h.name=name;
			try 
			{
				byte[] raw=DFF2RAW(path);
				h.size=raw.length;
				// The offset is the data file's length taken before the append, which is where the
				// new data will start.
				h.offset=(int)new File(mdat).length();
				headers.add(h);
				
				FileOutputStream f=new FileOutputStream(mdat,true);
				f.write(raw);
				f.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			// For an existing name, the header is pointed at the newly appended data, and the old
			// bytes stay unreferenced in the data file.
			ModelHeader h=headers.get(findModelIndex(name));
			try 
			{
				byte[] raw=DFF2RAW(path);
				h.size=raw.length;
				h.offset=(int)new File(mdat).length();
				headers.add(h);
				
				FileOutputStream f=new FileOutputStream(mdat,true);
				f.write(raw);
				f.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	/**
	 * Starts with 4 bytes for the count and grows by a length byte, the name and two ints per
	 * header; the name "car" needs 12 bytes.
	 */
	public void save()
	{
		ByteStreamFile bsf=new ByteStreamFile(4);
		bsf.writeInt(headers.size());
		
		for (int i=0,l=headers.size();i<l;i++)
		{
			ModelHeader h=headers.get(i);
			bsf.addStorage(h.name.length()+1+4+4);
			bsf.writeByte(h.name.length());
			bsf.writeString(h.name);
			bsf.writeInt(h.offset);
			bsf.writeInt(h.size);
		}
		bsf.save(mhd);
	}
	
	/**
	 * Packs only the first geometry of the clump: two ints and three flag bytes (11 bytes), 12
	 * bytes per vertex of positions, 8 per vertex of UVs when textured, 4 plus 4 per vertex of day
	 * and night colors when both color flags hold, then for each index part a short count, its
	 * shorts and a length-prefixed texture name. For 100 textured vertices, positions take 1200
	 * bytes and UVs 800.
	 */
	public byte[] DFF2RAW(String path) throws Exception
	{
		DFFModel model=new DFFReader(path,false,false).getClump();
		
		ByteStreamFile bsf=new ByteStreamFile(11);
		bsf.setInverse(false);
		
		DFFGeometry g=model.geometries.get(0);
		bsf.writeInt(g.getVertexCount());
		bsf.writeInt(g.getNumIndices());
		bsf.writeByte(g.hasVertexNightColors()&&g.getVertexColorEnabled()?1:0);
		bsf.writeByte(g.getTextureEnabled()?1:0);
		bsf.writeByte(g.getTriangleStrip()?1:0);
		bsf.addStorage(g.getVertexCount()*3*4);
		bsf.writeFloatArray(g.getVertices());
		
		if (g.getTextureEnabled())
		{
			bsf.addStorage(g.getVertexCount()*2*4);
			bsf.writeFloatArray(g.getTexCoods());
		}
		
		if (g.hasVertexNightColors()&&g.getVertexColorEnabled())
		{
			bsf.addStorage(g.getVertexCount()*4);
			bsf.writeByteArray(g.getColors());
			
			bsf.addStorage(g.getVertexCount()*4);
			bsf.writeByteArray(g.getVertexNight());
		}
		
		for (int i=0;i<g.getNumIndices();i++)
		{
			DFFGeometry.DFFIndices inds=g.getPart(i);
			int l=inds.indices.length;
			
			bsf.addStorage(l*2+2);
			bsf.writeShort(l);
			
			for (int j=0;j<l;j++)
			{
				bsf.writeShort(inds.indices[j]);
			}
			
			String texture = g.getMaterial(inds.material).getTexture();
			
			bsf.addStorage(texture.length()+1);
			bsf.writeByte(texture.length()&0xFF);
			bsf.writeString(texture);
		}
		
		return bsf.toBuffer();
	}
	
	/**
	 * Reads fields in exactly the order DFF2RAW writes them, so the two must change together.
	 */
	private Model readRAWModel(byte[] packed)
	{
		ByteStreamFile bsf=new ByteStreamFile(packed);
		
		int VERTEXCOUNT = bsf.readInt();
		int NUM_OF_INDICES=bsf.readInt();
		int VERTEXCOLOR = bsf.readByte();
		int TEXTURE = bsf.readByte();
		int TRIANGLE_STRIP = bsf.readByte();
		
		Model model = new Model();
		
		// парсим модель
		float[] vertices=bsf.readFloatArray(VERTEXCOUNT*3);
		float[] texCoods=null;
		byte[] colorDay=null;
		byte[] colorNight=null;
		if (TEXTURE==1)
			texCoods=bsf.readFloatArray(VERTEXCOUNT*2);
		
		if (VERTEXCOLOR==1)
		{
			colorDay=bsf.readByteArray(VERTEXCOUNT*4);
			colorNight=bsf.readByteArray(VERTEXCOUNT*4);
		}
		
		model.setVertices(vertices);
		
		if (texCoods!=null)
			model.setTexCoords(texCoods);

		model.setTextureEnabled(TEXTURE==1);
		if (colorDay!=null)
			model.setVertexDay(colorDay);
		
		if (colorNight!=null)
			model.setVertexNight(colorNight);
		
		// парсим индексы
		for (int j=0;j<NUM_OF_INDICES;j++)
		{
			// Each index part is read, then given to the model with its texture before the next
			// part is read.
			int indicesSize=bsf.readShort();
			short[] indices=new short[indicesSize];
			
			for (int k=0;k<indicesSize;k++)
			{
				indices[k]=bsf.readShort();
			}
			
			model.setIndices(indices,TRIANGLE_STRIP==1);
			
			int textureNameLength=bsf.readByte();
			String texture=bsf.readString(textureNameLength);
			
			model.setTexture(texture);
		}
		
		// The strip flag also switches the model's render type to triangle strips.
		if (TRIANGLE_STRIP==1)
			model.setRenderType(GL20.GL_TRIANGLE_STRIP);
		bsf.cleanBuffer(true);
		
		return model;
	}
}

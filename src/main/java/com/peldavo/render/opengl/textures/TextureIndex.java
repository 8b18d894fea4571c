/*
 * Pairs a texture name with a GL id; alias matching is substring containment, not equality.
 */
package com.peldavo.render.opengl.textures;

public class TextureIndex
{
	String texture;
	int glID;
	
	public TextureIndex(String texture)
	{
		this.texture = texture;
	}
	
	public void clean()
	{
		this.texture = "";
	}
	
	public boolean hasAlias(String alias)
	{
		return texture.contains(alias);
	}
	
	public void setID(int ID)
	{
		this.glID = ID;
	}
	
	public int getID()
	{
		return this.glID;
	}
}

/*
 * Keeps name-to-GL-id entries in insertion order; lookups return the first entry whose name
 * contains the alias, and getID gives 0 when none does.
 */
package com.peldavo.render.opengl.textures;

import java.util.ArrayList;

public class TextureIndexer
{
	ArrayList<TextureIndex> index;

	public TextureIndexer()
	{
		this.index = new ArrayList<TextureIndex>();
	}

	public void addIndex(String index, int glID)
	{
		TextureIndex addIndex = new TextureIndex(index);
		addIndex.setID(glID);
		
		this.index.add(addIndex);
	}

	public boolean existIndex(String alias)
	{
		for(TextureIndex search : this.index)
			if(search.hasAlias(alias))
				return true;
		
		return false;
	}

	public int getID(String alias)
	{
		for(int x = 0; x < index.size(); x++)
			if(index.get(x).hasAlias(alias))
				return index.get(x).getID();
		
		return 0;
	}

	public void clear()
	{
		// Entries stay in the list with empty names, so non-empty aliases no longer match them.
		for(TextureIndex search : this.index)
			search.clean();
	}
}

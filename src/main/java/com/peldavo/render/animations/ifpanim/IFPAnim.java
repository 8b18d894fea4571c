/*
 * Holds one animation: a name and its list of IFPObject tracks.
 */
package com.peldavo.render.animations.ifpanim;

import java.util.ArrayList;

public class IFPAnim {

	public String name;
	
	public ArrayList<IFPObject> objects;
	
	public IFPAnim()
	{
		objects = new ArrayList<IFPObject>();
	}

}

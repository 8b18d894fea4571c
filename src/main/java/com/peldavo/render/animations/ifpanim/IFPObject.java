/*
 * One track read by Bone, which copies the first numFrames entries of frames.
 */
package com.peldavo.render.animations.ifpanim;

import java.util.ArrayList;

public class IFPObject {

	public String name;
	public int frameType;
	public int numFrames;
	public int boneID;
	public ArrayList<IFPFrame> frames;
	
	public IFPObject()
	{
		frames = new ArrayList<IFPFrame>();
	}
}

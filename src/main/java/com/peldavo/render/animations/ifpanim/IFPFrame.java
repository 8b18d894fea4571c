/*
 * Raw data for one frame: position, rotation quaternion components and a time.
 */
package com.peldavo.render.animations.ifpanim;

public class IFPFrame {

	public float x;
	public float y;
	public float z;
	
	public float rx;
	public float ry;
	public float rz;
	public float rw;
	
	public float time;
}

/*
 * Holds one placed object's position, four rotation components and its dff name.
 */
package com.peldavo.map.render;

public class MapObject {

	public float x,y,z;
	public String dff;


	public float rx,ry,rz,
	rw;

}

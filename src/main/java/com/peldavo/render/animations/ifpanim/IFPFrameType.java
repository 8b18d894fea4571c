/*
 * Integer codes compared with IFPObject.frameType; only RotTransFrame turns on translation in
 * Bone.
 */
package com.peldavo.render.animations.ifpanim;

public class IFPFrameType {

	public static int Unknown2Frame=2;
	public static int RotFrame=3;
	public static int RotTransFrame=4;

}

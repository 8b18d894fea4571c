/*
 * A timed key holding a rotation quaternion, a translation and a start time, built directly or
 * from an IFPFrame.
 */
package com.peldavo.render.animations.keys;

import com.peldavo.render.animations.ifpanim.IFPFrame;
import com.peldavo.render.math.Quaternion;
import com.peldavo.render.math.Vector3f;

public class KeyFrame {

	public Quaternion qrot;
	public Vector3f trans;
	public float start;
	
	public KeyFrame(float newFrame, Quaternion r, Vector3f t)
	{
		this.start = newFrame;
		this.qrot = r;
		this.trans = t;
	}
	public KeyFrame(boolean isRotTrans, IFPFrame frame)
	{	
		this.qrot = new Quaternion(frame.rw,frame.rx,frame.ry,frame.rz);
		
		// Without translation, frame.x, y and z are ignored and a default Vector3f is used.
		if(isRotTrans)
		{
			this.trans = new Vector3f(frame.x,frame.y,frame.z);
		}
		else
		{
			this.trans = new Vector3f();
		}
		this.start = frame.time;
		
	}
}

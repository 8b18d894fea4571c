/*
 * Turns one IFPObject track into timed KeyFrames and samples them at an animation time. getFrames
 * picks the key pair around the time, getTimeFrames turns the pair into a blend factor,
 * getFrameInterpolated blends rotation and translation by that factor, and
 * getInterpolatedFrameMatrix turns the blended key into a transform. getCurrentFrame repeats the
 * pair search but returns indices.
 */
package com.peldavo.render.animations.keys;

import com.peldavo.render.animations.ifpanim.IFPFrame;
import com.peldavo.render.animations.ifpanim.IFPFrameType;
import com.peldavo.render.animations.ifpanim.IFPObject;
import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Quaternion;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.utils.Logger;

import java.util.ArrayList;

public class Bone {
	public ArrayList<KeyFrame> frames;
	/**
	 * True only for RotTransFrame tracks; otherwise keys hold a default Vector3f and interpolation
	 * leaves translation at zero.
	 */
	public boolean hasTraslation;
	public String name;
	public int ID;
	
	// Applied to the root bone (ID 0): rotation of -90 degrees around X
	private static final Matrix4f CORRECTION = Matrix4f.rotationX((float) Math.toRadians(-90));
	
	public Bone(IFPObject ifp)
	{
		this.frames = new ArrayList<KeyFrame>();
		this.name = ifp.name;
		this.ID = ifp.boneID;
		
		if(ifp.frameType==IFPFrameType.RotTransFrame)
			this.hasTraslation=true;

		// Reads by index, so numFrames larger than frames.size() throws IndexOutOfBoundsException.
		for(int i=0;i<ifp.numFrames;i++)
		{
			IFPFrame frame = ifp.frames.get(i);
			this.frames.add(new KeyFrame(hasTraslation,frame));
		}
	}
	
	/**
	 * Returns [previous, current], where current is the first key with start >= anim_time; past
	 * the final key both entries are the last key, and an empty list throws. Example: starts 0, 1,
	 * 2 at time 1.5 give the keys at 1 and 2.
	 */
	public KeyFrame[] getFrames(float anim_time)
	{
		KeyFrame[] _frames;
		for(int i=0;i<frames.size();i++)
		{
			KeyFrame k = frames.get(i);
			if(anim_time<=k.start)
			{
				KeyFrame prevK;
				if(k == frames.get(0))
				{
					// When the match is the first key, the previous entry wraps to the last key; a
					// single key is paired with itself.
					prevK = frames.size()!=1?frames.get(frames.size()-1):k;
				}
				else
				{
					prevK = frames.get(i-1);
				}
				_frames = new KeyFrame[2];
				_frames[0] =  prevK;
				_frames[1] =  k;
				return _frames;
			}
		}
		
		KeyFrame last = frames.get(frames.size()-1);
		_frames =  new KeyFrame[2];
		_frames[0] =  last;
		_frames[1] =  last;
		return _frames;
	}
    
	/**
	 * Same search as getFrames, returning the two list indices instead of the keys.
	 */
	public int[] getCurrentFrame(float anim_time)
    {
		int[] _frameIDs;
        for (int i = 0; i < this.frames.size();i++){
            KeyFrame frame = this.frames.get(i);
            if (anim_time <= frame.start){
                int prevFrameIndex;
                if(frame == this.frames.get(0))
                    prevFrameIndex = this.frames.size()!=1?(this.frames.size() - 1):i;
                else
                    prevFrameIndex = i - 1;
                _frameIDs = new int[2];
                _frameIDs[0] = prevFrameIndex;
                _frameIDs[1] = i;
                return _frameIDs;
            }
        }
        int last = this.frames.size()-1; 
        _frameIDs = new int[2];
        _frameIDs[0] = last;
        _frameIDs[1] = last;
        return _frameIDs;
    }
	/**
	 * Fraction of the way from frames[0] to frames[1]: starts 1 and 2 at time 1.5 give 0.5. When
	 * both entries share a start, the divisor is zero and float division gives NaN or infinity
	 * rather than an exception.
	 */
	public float getTimeFrames(KeyFrame[] frames,float anim_time) {
		return (anim_time - frames[0].start)/(frames[1].start - frames[0].start);
	}
	public KeyFrame getFrameInterpolated(float anim_time)
	{
		try
		{
			KeyFrame[] frames = this.getFrames(anim_time);
			float time = this.getTimeFrames(frames, anim_time);
	        
	        KeyFrame a = frames[0];
	        KeyFrame b = frames[1];
	        
	        KeyFrame r = null;
	        
	        if(a != null && b != null)
	        {
	            // A factor of exactly 0 returns null, which getInterpolatedFrameMatrix turns into
	            // identity.
	            if (time != 0){ 
	                
	                Vector3f p1 = new Vector3f(0);
	                // Rotation is slerped from a toward b by the factor.
	                Quaternion _qrot = a.qrot.slerp(b.qrot, time); 
	                if(hasTraslation)
	                {
	                    Vector3f temp = a.trans;
	                    // Per-axis linear blend: x going from 0 to 4 at factor 0.25 gives 1.
	                    p1 = new Vector3f(temp.x + (b.trans.x - temp.x) * time,   temp.y + (b.trans.y - temp.y) * time, temp.z + (b.trans.z - temp.z) * time );                  
	                }
	                
	                r = new KeyFrame(anim_time,_qrot, p1);
	            }
	        }
	        
	        return r;
			
		}
		catch(Exception e)
		{
			// Any exception, such as from an empty key list, is logged and null is returned.
			Logger.log(e.toString());
		}
        return null;
        	
	}  
	/**
	 * Translation times rotation, so the bone turns about its joint, with CORRECTION added for the
	 * root bone; identity when no interpolated frame exists.
	 */
	public Matrix4f getInterpolatedFrameMatrix(float anim_time) 
	{
		KeyFrame ka = this.getFrameInterpolated(anim_time);

		Matrix4f _a;
		if(ka != null)
		{
			_a = Matrix4f.translation(ka.trans);
            _a.mm(new Matrix4f(ka.qrot.toMatrix()));
            if(this.ID==0)
            	_a.mm(CORRECTION);
		}
		else
		{
			_a = Matrix4f.IdentityM();
		}
		
		return _a;
	}
}

package com.peldavo.render.math;

public class Maths {
	
	// angles
	/* Convert degrees to radians */
	public static float toRadians(float degrees)	{ return degrees * 0.017453292f; }
	
	// trigonometry
	public native static float acos( float f );
	public static native float asin( float f );
	public native static float atan( float a );
	public native static float atan2( float a, float b );
	public native static float cos( float a );
	public native static float sin( float a );
	public native static float tan( float a );
		
	// power & abs
	public native static float fabs( float f );
	public native static float pow( float base, float exp );
		
	// others
	public native static float fmod( float a, float b );
	public native static float max( float val1, float val2 );
	public native static float min( float val1, float val2 );
}

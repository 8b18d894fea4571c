/*
 * Float-valued helpers over java.lang.Math, where the trigonometry and power calls forward to the
 * double versions and cast the result back to float.
 */
package com.peldavo.render.math;

/**
 * fmod uses Java's % operator, so the result takes the sign of a, e.g. fmod(-5, 3) is -2, and
 * toRadians multiplies by pi/180.
 */
public class Maths {
	
	// angles
	/* Convert degrees to radians */
	public static float toRadians(float degrees)	{ return degrees * 0.017453292f; }
	
	// trigonometry
	public static float acos( float f ) { return (float) Math.acos(f); }
	public static float asin( float f ) { return (float) Math.asin(f); }
	public static float atan( float a ) { return (float) Math.atan(a); }
	public static float atan2( float a, float b ) { return (float) Math.atan2(a, b); }
	public static float cos( float a ) { return (float) Math.cos(a); }
	public static float sin( float a ) { return (float) Math.sin(a); }
	public static float tan( float a ) { return (float) Math.tan(a); }
		
	// power & abs
	public static float fabs( float f ) { return Math.abs(f); }
	public static float pow( float base, float exp ) { return (float) Math.pow(base, exp); }
		
	// others
	public static float fmod( float a, float b ) { return a % b; }
	public static float max( float val1, float val2 ) { return Math.max(val1, val2); }
	public static float min( float val1, float val2 ) { return Math.min(val1, val2); }
}

package com.peldavo.render.math;

/**
 * A half line from origin along a unit direction.
 */
public class Ray {
	/**
	 * A point on the ray is origin + t * direction with t >= 0.
	 */
	public Vector3f origin;
	public Vector3f direction;
}

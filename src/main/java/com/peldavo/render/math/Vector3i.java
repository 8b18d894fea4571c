/*
 * Mutable triple of ints, each starting at zero. The add and res methods add or subtract on one
 * axis in place, and wrap around on int overflow as Java ints do.
 */
package com.peldavo.render.math;

/**
 * Whole-number triple, such as the editor's rotation in degrees.
 */
public class Vector3i {

	int x, y, z;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setZ(int z) {
		this.z = z;
	}

	public void addX(int x) {
		this.x += x;
	}

	public void addY(int y) {
		this.y += y;
	}

	public void addZ(int z) {
		this.z += z;
	}

	public void resX(int x) {
		this.x -= x;
	}

	public void resY(int y) {
		this.y -= y;
	}

	public void resZ(int z) {
		this.z -= z;
	}
}

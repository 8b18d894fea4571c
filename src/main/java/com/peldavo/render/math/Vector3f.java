package com.peldavo.render.math;

/**
 * Point or direction in space. setXYZ, the add/res of one axis, sum, res and normalize change
 * this vector; sumv, resv, scl, cross and the statics return a new one.
 */
public class Vector3f {

	public float x, y, z;

	public Vector3f() {
	}

	public Vector3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The same value on the three axes. */
	public Vector3f(float v) {
		this(v, v, v);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setXYZ(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void addX(float x) {
		this.x += x;
	}

	public void addY(float y) {
		this.y += y;
	}

	public void addZ(float z) {
		this.z += z;
	}

	public void resX(float x) {
		this.x -= x;
	}

	public void resY(float y) {
		this.y -= y;
	}

	public void resZ(float z) {
		this.z -= z;
	}

	/**
	 * Changes this and returns it for chaining; sumv leaves it alone.
	 */
	public Vector3f sum(Vector3f other) {
		x += other.x;
		y += other.y;
		z += other.z;
		return this;
	}

	public Vector3f sumv(Vector3f other) {
		return new Vector3f(x + other.x, y + other.y, z + other.z);
	}

	public Vector3f res(Vector3f other) {
		x -= other.x;
		y -= other.y;
		z -= other.z;
		return this;
	}

	/** The vector from other to this one. */
	public Vector3f resv(Vector3f other) {
		return new Vector3f(x - other.x, y - other.y, z - other.z);
	}

	/**
	 * Returns a new vector, so scl(1) serves as a copy.
	 */
	public Vector3f scl(float s) {
		return new Vector3f(x * s, y * s, z * s);
	}

	public float dot(Vector3f other) {
		return x * other.x + y * other.y + z * other.z;
	}

	/**
	 * Right-handed: x cross y gives z.
	 */
	public Vector3f cross(Vector3f other) {
		return new Vector3f(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
	}

	public float length() {
		return (float) Math.sqrt(dot(this));
	}

	/** Makes this vector unit length; a zero vector stays zero. */
	public Vector3f normalize() {
		float len = length();
		// A zero vector would divide by zero, so it is left as it is.
		if (len != 0) {
			x /= len;
			y /= len;
			z /= len;
		}
		return this;
	}

	public float[] toData() {
		return new float[]{x, y, z};
	}

	/**
	 * Reads the first three values; a shorter array throws.
	 */
	public static Vector3f fromData(float[] data) {
		return new Vector3f(data[0], data[1], data[2]);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}

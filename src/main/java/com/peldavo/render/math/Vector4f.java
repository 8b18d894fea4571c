package com.peldavo.render.math;

/**
 * Homogeneous point or plane (x, y, z normal and w distance).
 */
public class Vector4f {

	public float x, y, z, w;

	public Vector4f() {
	}

	public Vector4f(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public Vector3f getXYZ() {
		return new Vector3f(x, y, z);
	}

	/** Divides all four parts by the length of x, y, z, as a plane is normalized. */
	public void normalize() {
		// Plane (0, 0, 2, 4) becomes (0, 0, 1, 2); w is scaled too, so the plane stays the same.
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		if (len != 0) {
			x /= len;
			y /= len;
			z /= len;
			w /= len;
		}
	}
}

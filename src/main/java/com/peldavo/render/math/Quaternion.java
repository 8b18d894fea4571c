package com.peldavo.render.math;

/**
 * Rotation as a unit quaternion, built w first. Angles are in degrees: fromAngles turns about x,
 * then y, then z (q = qz * qy * qx), and toAngles gives them back in -180..180 (y in -90..90).
 */
public class Quaternion {

	float w, x, y, z;

	public Quaternion(float w, float x, float y, float z) {
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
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

	public float getW() {
		return w;
	}

	public static Quaternion fromAngles(float ax, float ay, float az) {
		// Half angles, so fromAngles(90, 0, 0) gives w = x = 0.7071.
		double hx = Math.toRadians(ax) / 2, hy = Math.toRadians(ay) / 2, hz = Math.toRadians(az) / 2;
		double cx = Math.cos(hx), sx = Math.sin(hx), cy = Math.cos(hy), sy = Math.sin(hy), cz = Math.cos(hz), sz = Math.sin(hz);
		return new Quaternion(
				(float) (cx * cy * cz + sx * sy * sz),
				(float) (sx * cy * cz - cx * sy * sz),
				(float) (cx * sy * cz + sx * cy * sz),
				(float) (cx * cy * sz - sx * sy * cz));
	}

	public Vector3f toAngles() {
		// Clamped because rounding can push the value just past 1, where asin returns NaN. At y =
		// 90 or -90, x and z are not unique.
		double sinp = Math.max(-1, Math.min(1, 2 * (w * y - z * x)));
		return new Vector3f(
				(float) Math.toDegrees(Math.atan2(2 * (w * x + y * z), 1 - 2 * (x * x + y * y))),
				(float) Math.toDegrees(Math.asin(sinp)),
				(float) Math.toDegrees(Math.atan2(2 * (w * z + x * y), 1 - 2 * (y * y + z * z))));
	}

	/** The rotation as a column-major 4x4 matrix. */
	public float[] toMatrix() {
		// The first four values are column 0; q is taken as unit length.
		return new float[]{
				1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y), 0,
				2 * (x * y - w * z), 1 - 2 * (x * x + z * z), 2 * (y * z + w * x), 0,
				2 * (x * z + w * y), 2 * (y * z - w * x), 1 - 2 * (x * x + y * y), 0,
				0, 0, 0, 1};
	}

	/** Spherical interpolation from this (t = 0) to other (t = 1) along the shorter arc. */
	public Quaternion slerp(Quaternion other, float t) {
		float ow = other.w, ox = other.x, oy = other.y, oz = other.z;
		float cos = w * ow + x * ox + y * oy + z * oz;
		// q and -q are the same rotation; flipping one takes the shorter arc.
		if (cos < 0) {
			cos = -cos;
			ow = -ow;
			ox = -ox;
			oy = -oy;
			oz = -oz;
		}
		float a = 1 - t, b = t;
		// Nearly equal rotations have sin(angle) near zero, so they are blended linearly instead.
		if (cos < 0.9995f) {
			double angle = Math.acos(cos), sin = Math.sin(angle);
			a = (float) (Math.sin((1 - t) * angle) / sin);
			b = (float) (Math.sin(t * angle) / sin);
		}
		return new Quaternion(a * w + b * ow, a * x + b * ox, a * y + b * oy, a * z + b * oz);
	}
}

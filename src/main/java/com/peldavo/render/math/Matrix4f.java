package com.peldavo.render.math;

/**
 * 4x4 matrix for column vectors. Storage is column-major, data[column*4 + row], the layout GL
 * takes as is; the translation sits in data[12], data[13] and data[14]. mm changes this matrix,
 * mmr and the statics return a new one. Angles of setRotTrans are in degrees, the others in
 * radians except the field of view of perspective.
 */
public class Matrix4f {

	/**
	 * Column c, row r sits at data[c*4 + r].
	 */
	float[] data = new float[16];

	/** Free name, used by callers to tell matrices apart. */
	public String name;

	/** The identity. */
	public Matrix4f() {
		data[0] = data[5] = data[10] = data[15] = 1;
	}

	/** The values go in column by column, as Matrix3f takes them. */
	public Matrix4f(float... values) {
		// At least 16 values are needed; extra ones are ignored, and fewer throw.
		System.arraycopy(values, 0, data, 0, 16);
	}

	public static Matrix4f IdentityM() {
		return new Matrix4f();
	}

	public float[] getData() {
		// The live array, not a copy. After mm the matrix holds a new array, so one taken before
		// no longer follows it.
		return data;
	}

	public void setData(float[] values) {
		System.arraycopy(values, 0, data, 0, 16);
	}

	/** this = this * other */
	public Matrix4f mm(Matrix4f other) {
		// mm swaps in a new array rather than writing into the old one.
		data = mmr(other).data;
		return this;
	}

	/** Returns this * other. */
	public Matrix4f mmr(Matrix4f other) {
		float[] r = new float[16];
		// Entry (row, c) is the row of this times column c of other.
		for (int c = 0; c < 4; c++)
			for (int row = 0; row < 4; row++)
				r[c * 4 + row] = data[row] * other.data[c * 4] + data[4 + row] * other.data[c * 4 + 1]
						+ data[8 + row] * other.data[c * 4 + 2] + data[12 + row] * other.data[c * 4 + 3];
		return new Matrix4f(r);
	}

	/** Returns this * v. */
	public Vector4f mv4(Vector4f v) {
		float[] r = new float[4];
		// Row of this times v, with w taken as given.
		for (int row = 0; row < 4; row++)
			r[row] = data[row] * v.x + data[4 + row] * v.y + data[8 + row] * v.z + data[12 + row] * v.w;
		return new Vector4f(r[0], r[1], r[2], r[3]);
	}

	/** Inverts in place; a singular matrix is left as it is. */
	public void invert() {
		// inv is the adjugate, built from cofactors; dividing it by the determinant gives the
		// inverse.
		float[] m = data, inv = new float[16];
		inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
		inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
		inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
		inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
		inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
		inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
		inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
		inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
		inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
		inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
		inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
		inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
		inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
		inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
		inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
		inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
		// Expansion along the first column of m with the cofactors in inv.
		float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
		// Only an exact zero counts; a nearly singular matrix is still divided.
		if (det == 0)
			return;
		for (int i = 0; i < 16; i++)
			data[i] = inv[i] / det;
	}

	public Vector3f getPosition() {
		return new Vector3f(data[12], data[13], data[14]);
	}

	/** The rotation part as a quaternion; the columns are taken as unit length. */
	public Quaternion getQuatRotation() {
		// Names are row then column: data[1] is column 0, row 1, so it is m10.
		float m00 = data[0], m11 = data[5], m22 = data[10];
		float m10 = data[1], m01 = data[4], m20 = data[2], m02 = data[8], m21 = data[6], m12 = data[9];
		float trace = m00 + m11 + m22, s;
		// Each branch divides by the largest of 4w, 4x, 4y, 4z, so s never gets near zero. The
		// identity has trace 3 and s = 4, which gives w = 1.
		if (trace > 0) {
			s = (float) Math.sqrt(trace + 1) * 2;
			return new Quaternion(s / 4, (m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s);
		} else if (m00 > m11 && m00 > m22) {
			s = (float) Math.sqrt(1 + m00 - m11 - m22) * 2;
			return new Quaternion((m21 - m12) / s, s / 4, (m01 + m10) / s, (m02 + m20) / s);
		} else if (m11 > m22) {
			s = (float) Math.sqrt(1 + m11 - m00 - m22) * 2;
			return new Quaternion((m02 - m20) / s, (m01 + m10) / s, s / 4, (m12 + m21) / s);
		}
		s = (float) Math.sqrt(1 + m22 - m00 - m11) * 2;
		return new Quaternion((m10 - m01) / s, (m02 + m20) / s, (m12 + m21) / s, s / 4);
	}

	/** Rotation from angles in degrees (the order of Quaternion.fromAngles), then translation. */
	public void setRotTrans(Vector3f rotation, Vector3f translation) {
		// setData copies, so this keeps its own array.
		setData(fromQuaternionVector(translation, Quaternion.fromAngles(rotation.x, rotation.y, rotation.z)).data);
	}

	public void setTranslation(float x, float y, float z) {
		data[12] = x;
		data[13] = y;
		data[14] = z;
	}

	public static Matrix4f translation(Vector3f v) {
		return translation(v.x, v.y, v.z);
	}

	public static Matrix4f translation(float x, float y, float z) {
		Matrix4f m = new Matrix4f();
		m.setTranslation(x, y, z);
		return m;
	}

	public static Matrix4f scale(Vector3f v) {
		Matrix4f m = new Matrix4f();
		m.data[0] = v.x;
		m.data[5] = v.y;
		m.data[10] = v.z;
		return m;
	}

	/** Rotation about the x axis by an angle in radians. */
	public static Matrix4f rotationX(float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		// Column-major: the second column is where y goes, so 90 degrees turns y onto z.
		return new Matrix4f(1, 0, 0, 0, 0, c, s, 0, 0, -s, c, 0, 0, 0, 0, 1);
	}

	/** GL projection; fov is the vertical field of view in degrees. */
	public static Matrix4f perspective(float fov, float aspect, float near, float far) {
		// f is the cotangent of half the field of view, so a fov of 90 gives f = 1. View z from
		// -near to -far maps to depth -1 to 1.
		float f = 1f / (float) Math.tan(Math.toRadians(fov) / 2);
		return new Matrix4f(
				f / aspect, 0, 0, 0,
				0, f, 0, 0,
				0, 0, (far + near) / (near - far), -1,
				0, 0, 2 * far * near / (near - far), 0);
	}

	/** View from eye looking along direction (not at a point), with up toward the top. */
	public static Matrix4f lookAt(Vector3f eye, Vector3f direction, Vector3f up) {
		// scl(1) copies, so normalize leaves the caller's direction as it was.
		Vector3f f = direction.scl(1).normalize();
		// An up parallel to direction gives a zero cross product, which normalize leaves zero.
		Vector3f s = f.cross(up).normalize();
		Vector3f u = s.cross(f);
		// The rows of the rotation are s, u and -f; the last column is that rotation applied to
		// -eye.
		return new Matrix4f(
				s.x, u.x, -f.x, 0,
				s.y, u.y, -f.y, 0,
				s.z, u.z, -f.z, 0,
				-s.dot(eye), -u.dot(eye), f.dot(eye), 1);
	}

	/** Translation by position times the rotation of q. */
	public static Matrix4f fromQuaternionVector(Vector3f position, Quaternion q) {
		// toMatrix is column-major too, so it can be copied in as is.
		Matrix4f m = new Matrix4f(q.toMatrix());
		m.setTranslation(position.x, position.y, position.z);
		return m;
	}
}

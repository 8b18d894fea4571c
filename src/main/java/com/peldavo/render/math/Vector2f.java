package com.peldavo.render.math;

/**
 * Point or direction on the screen. add and res return a new vector; scl changes this one.
 */
public class Vector2f {

	public float x, y;

	public Vector2f() {
	}

	public Vector2f(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void addX(float x) {
		this.x += x;
	}

	public void resX(float x) {
		this.x -= x;
	}

	public void resY(float y) {
		this.y -= y;
	}

	/**
	 * Unlike scl, add and res leave both vectors unchanged.
	 */
	public Vector2f add(Vector2f other) {
		return new Vector2f(x + other.x, y + other.y);
	}

	public Vector2f res(Vector2f other) {
		return new Vector2f(x - other.x, y - other.y);
	}

	/**
	 * Changes this vector, unlike Vector3f.scl, which returns a new one.
	 */
	public Vector2f scl(float s) {
		x *= s;
		y *= s;
		return this;
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Distance between a touch and a point, both in the same screen units. */
	public static float DistanceFromClick(Vector2f touch, Vector2f point) {
		// res returns a new vector, so touch is unchanged.
		return touch.res(point).length();
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}

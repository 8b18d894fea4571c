/*
 * Computes a sphere around a flat array of xyz coordinates, whose length must be a multiple of
 * three, from their axis-aligned bounds. It does this once per instance: the isCalculated flag,
 * set by the two-argument constructor or by create, makes later create calls return early.
 */
package com.peldavo.render.math;

public class BoundingSphere {
	
	boolean isCalculated = false;
	
	public Vector3f center;
	public float radius;
	
	public BoundingSphere(Vector3f center, float radius) {
		this.center = center;
		this.radius = radius;
		isCalculated = true;
	}
	
	public BoundingSphere() {

	}
	
	public void create(float[] data) {
		if (isCalculated)
			return;
		
		float maxx = 0;
		float maxy = 0;
		float maxz = 0;
		float minx = 0;
		float miny = 0;
		float minz = 0;
		
		Vector3f v;
		
		for (int i = 0, len = data.length; i < len; i += 3) {
			v = new Vector3f(data[i + 0], data[i+ 1], data[i + 2]);
			minx = Maths.min(minx, v.getX());
			miny = Maths.min(miny, v.getY());
			minz = Maths.min(minz, v.getZ());
				
			maxx = Maths.max(maxx, v.getX());
			maxy = Maths.max(maxy, v.getY());
			maxz = Maths.max(maxz, v.getZ());
		}
		
		// The centre is the box midpoint and the radius is half its diagonal, e.g. a single vertex
		// (2,2,1) gives centre (1,1,0.5), diagonal 3 and radius 1.5.
		center = new Vector3f((maxx + minx) / 2, (maxy + miny) / 2, (maxz + minz) / 2);
		radius = (float) Math.sqrt((maxx - minx) * (maxx - minx) + (maxy - miny) * (maxy - miny) + (maxz - minz) * (maxz - minz));
		radius /= 2;
		isCalculated = true;
	}

	public float getCorner() {
		return radius + center.length();
	}
}

/*
 * Keeps a unit light direction and places the sun SUN_DIS units along it, relative to the camera,
 * so it follows the camera at a fixed distance.
 */
package com.peldavo.render.particles;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.utils.Light;

/**
 * Class for particle rendered in world.
 * @see FlareParticle
 * 
 *
 */
public class Sun
{
	private static final float SUN_DIS = 120;
	
	private Vector3f lightDirection = new Vector3f(0, -1, 0);
	private float scale;
	
	public Sun(float scale)
	{
		this.scale = scale;
	}
	
	public void setScale(float scale)
	{
		this.scale = scale;
	}
	
	public void setLight(Light light)
	{
		this.lightDirection = new Vector3f(light.getPosition().x, light.getPosition().y, light.getPosition().z);
		// Only the direction of the light's position is kept, not its distance.
		this.lightDirection = lightDirection.normalize();
	}

	public Vector3f getLightDirection()
	{
		return lightDirection;
	}

	public float getScale()
	{
		return scale;
	}

	public Vector3f getWorldPosition(Vector3f cameraPosition)
	{
		// The direction (0,1,0) scales to (0,120,0) before sumv combines it with the camera
		// position.
		return new Vector3f(lightDirection.x * SUN_DIS, lightDirection.y * SUN_DIS, lightDirection.z * SUN_DIS).sumv(cameraPosition);
	}
}

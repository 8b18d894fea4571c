/*
 * Holds one light's diffuse and specular colours and its position, defaulting to white with alpha
 * 0 at (-250, 255, 250). The setters keep the objects passed in, so later changes to those objects
 * show through the light.
 */
package com.peldavo.render.utils;

import com.peldavo.render.math.Vector3f;

public class Light {
	Color diffuse = new Color(255,255,255,0);
	Color specular = new Color(255,255,255,0);
	Vector3f position = new Vector3f(-250,255,250);
	
	public void setDiffuse(Color diffuse) {
		this.diffuse = diffuse;
	}
	
	
	public void setSpecular(Color specular) {
		this.specular = specular;
	}
	
	public void setColors(Color diffuse,Color specular)
	{
		this.diffuse = diffuse;
		this.specular = specular;
	}
	
	public void setPosition(Vector3f p)
	{
		position = p;
	}
	public Vector3f getPosition() 
	{
		return position;
	}
	
	public Color getDiffuse() {
		return diffuse;
	}
	
	public Color getSpecular() {
		return specular;
	}
}

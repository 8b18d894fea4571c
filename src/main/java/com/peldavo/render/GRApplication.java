/*
 * Lifecycle callbacks for a GrandRender application: setup, resize, per-frame update and drawing.
 */
package com.peldavo.render;

/**<h2>GRApplication.</h2>
 * <p>Interfaz de GrandRender.
 */
public interface GRApplication
{
	public void init ();

	public void resize (int width, int height);

	public void update ();

	public void render (float deltaTime);
}

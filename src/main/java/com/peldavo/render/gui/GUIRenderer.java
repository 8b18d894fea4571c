/*
 * Drives a Scene's HUD buttons. load prepares every one, update records a touch, and render routes
 * that touch to each button's click or long-click test and then draws it.
 */
package com.peldavo.render.gui;

import com.peldavo.render.Scene;
import com.peldavo.render.math.Vector2f;
import com.peldavo.render.shaders.GUIShader;
import com.peldavo.render.utils.Disables;

public class GUIRenderer {
    boolean isTouch = false;
    public boolean isTouchLong = false;
    Vector2f touch = new Vector2f();

    public void load(Scene scene) {
        for (short i = 0; i < scene.getNumHuds(); i++) {
            scene.getHud(i).prepare();
        }
    }

    public void update(Vector2f touch) {
        isTouch = true;
        this.touch = touch;
    }

    /**
     * Click-only buttons see a recorded touch for one render only, since isTouch is cleared at the
     * end. Long-click buttons get the stored position and isTouchLong every frame.
     */
    public void render(Scene scene, GUIShader shader) {
        for (short i = 0; i < scene.getNumHuds(); i++) {
            if (isTouch && !scene.getHud(i).isLongClick()) {
                scene.getHud(i).update(touch);
            } else {
                scene.getHud(i).touchLonger(touch, isTouchLong);
            }

            scene.getHud(i).draw(shader);
        }
        isTouch = false;
        Disables.DisableVertexAttributes(shader.getPositionIndex());
        Disables.DisableVertexAttributes(shader.getTexCoordIndex());
    }
}

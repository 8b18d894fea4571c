package com.peldavo.render.config;

import com.peldavo.render.Scene;
import com.peldavo.render.particles.FadeEffect;
import com.peldavo.render.particles.WideScreen;
import com.peldavo.render.utils.Camera;

/**
 * Callbacks for the render loop and touch input.
 */
public interface onRenderListener {
    
    /**
     * Interface fields are implicitly static final, so these are always null constants and not
     * per-implementation state.
     */
    Camera camera = null;
    Scene engine = null;
    FadeEffect fade = null;
    WideScreen wide  = null;
    
    public void onCreate();
    public void onRender();
    public void onTouchDown(float x, float y);
    public void onTouchDrag(float x, float y, float deltaX, float deltaY);
    public void onTouchUp(float x, float y);
    
}

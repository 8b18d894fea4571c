/*
 * Declares the callbacks a render client implements: one-time setup, per-frame rendering, and
 * touch down, drag and up, with drag also receiving deltaX and deltaY.
 */
package com.peldavo.render.config;

import com.peldavo.render.Scene;
import com.peldavo.render.particles.FadeEffect;
import com.peldavo.render.particles.WideScreen;
import com.peldavo.render.utils.Camera;

public abstract class onRenderListener {
    
    /**
     * Shared with every listener; EngineWrapper fills them when it is created.
     */
    public static Camera camera = null;
    /**
     * Being static, reassigning one of these changes it for every listener at once.
     */
    public static Scene engine = null;
    public static FadeEffect fade = null;
    public static WideScreen wide  = null;
    
    public abstract void onCreate();
    public abstract void onRender();
    public abstract void onTouchDown(float x, float y);
    public abstract void onTouchDrag(float x, float y, float deltaX, float deltaY);
    public abstract void onTouchUp(float x, float y);
    
}

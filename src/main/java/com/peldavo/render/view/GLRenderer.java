/*
 * Forwards each GLSurfaceView renderer callback to the engine wrapper: surface creation loads
 * resources, a size change rebuilds the viewport and the offscreen buffer, and each frame draws.
 * The GL10 argument is never used.
 */
package com.peldavo.render.view;

import android.opengl.GLSurfaceView;

import com.peldavo.render.config.onRenderListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

    EngineWrapper wrapper;

    public GLRenderer(onRenderListener control) {
        wrapper = new EngineWrapper(control);
    }

    public void onSurfaceCreated(GL10 cpu, EGLConfig config) {
        wrapper.onCreate();
    }

    public void onSurfaceChanged(GL10 cpu, int width, int heigth) {
        wrapper.onResized(width, heigth);
    }

    public void onDrawFrame(GL10 cpu) {
        wrapper.onDraw();
    }


}

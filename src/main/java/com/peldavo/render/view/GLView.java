/*
 * Hosts the engine in an OpenGL ES 2.0 surface view and passes touch input into it. Touch handlers
 * write flags and a normalized point onto the wrapper, which onDraw reads on the render thread.
 * The listener receives raw pixel coordinates instead.
 */
package com.peldavo.render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.peldavo.render.config.onRenderListener;
import com.peldavo.render.math.Vector2f;

public class GLView extends GLSurfaceView {

    GLRenderer render;
    float ox,oy;

    public GLView(onRenderListener listener,
                   Context context) {
        super(context);
        setEGLContextClientVersion(2);
        render  = new GLRenderer(listener);
        setRenderer(render);
        setDebugFlags(DEBUG_CHECK_GL_ERROR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();
        // A press sets both the one-shot tap flag and the held flag.
        if (e.getAction() == MotionEvent.ACTION_DOWN){
            render.wrapper.isTouch = true;
            render.wrapper.IstouchLong = true;
            render.wrapper.touch = getNormalizedTouch(x,y);
            render.wrapper.control.onTouchDown(x,y);
        } else if (e.getAction() == MotionEvent.ACTION_UP){
            render.wrapper.IstouchLong = false;
            render.wrapper.control.onTouchUp(x,y);
            return true;
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE){
            render.wrapper.control.onTouchDrag(x,y,ox,oy);
        }
        // Keeps the last position so that the next move can report where the finger came from.
        ox = x;oy = y;
        return true;
    }

    /**
     * Maps pixels to the range -1..1 with y flipped so that up is positive: on a 1000-pixel-wide
     * view, x=750 gives 0.5, and y=0 gives 1.
     */
    public Vector2f getNormalizedTouch(float x, float y){
        float outx = (2 * x / getWidth()) - 1;
        float outy = -((2 * y / getHeight()) - 1);
        return new Vector2f(outx,outy);
    }
}

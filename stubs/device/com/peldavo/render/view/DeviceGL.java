package com.peldavo.render.view;

/**
 * Stand-in for the device's GL thread, which Robolectric does not run: calls a GLView's renderer
 * as that thread would, once the surface exists and then once a frame.
 */
public class DeviceGL {

    public static void surface(GLView view, int width, int height) {
        // Both GL arguments here are null, while Android's GL thread always passes a real GL10 and
        // EGLConfig.
        view.render.onSurfaceCreated(null, null);
        view.render.onSurfaceChanged(null, width, height);
    }

    public static void frame(GLView view) {
        view.render.onDrawFrame(null);
    }
}

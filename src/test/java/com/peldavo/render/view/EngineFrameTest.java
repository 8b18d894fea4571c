/*
 * Runs the engine under Robolectric with native graphics. One test unpacks the resource pack
 * through LoadResources and checks the files, the removed res.tmp and the closing toast. The other
 * builds a scene in a listener's onCreate and drives a GLRenderer through surface creation, a size
 * change and two frames, as a GL thread would, then checks what got loaded and written. Both need
 * the files under GRGTM.dirEngine, so extraction comes first.
 */
package com.peldavo.render.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.peldavo.map.services.LoadResources;
import com.peldavo.render.GRGTM;
import com.peldavo.render.config.onRenderListener;
import com.peldavo.render.gui.Button;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.models.primitives.Box;
import com.peldavo.render.models.primitives.Sphere;
import com.peldavo.render.particles.water.WaterTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineFrameTest {

    /** Extracts the engine's resource pack as the map screen does, behind its progress dialog. */
    static void extractResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GRGTM.createFolderEngine();
        ProgressDialog dialog = new ProgressDialog(activity);
        LoadResources task = new LoadResources(dialog);
        task.execute();
        // An AsyncTask's status becomes FINISHED only after its completion work has run on the
        // main thread, so the main looper is idled until then; the 20-second limit ends the wait
        // if that never happens.
        long end = System.currentTimeMillis() + 20000;
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resourcePackIsExtractedIntoTheEngineFolder() {
        // Deleting the engine folder first makes isNeedUnzipRes report true, so extraction has
        // real work to do.
        com.peldavo.map.Device.delete(new File(GRGTM.dirEngine));
        assertTrue(GRGTM.isNeedUnzipRes());
        extractResources();
        assertFalse(GRGTM.isNeedUnzipRes());
        for (String name : new String[]{"tmp.png", "sun.png", "lens/tex9.png", "utils/cam.png", "danger.png", "shaders/lensf_vertex.vs"})
            assertTrue(name, new File(GRGTM.dirEngine + name).exists());
        assertFalse(new File(GRGTM.dirEngine + "res.tmp").exists());
        assertEquals("Engine resources extracted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The scene built here gives the frame test two objects, a box and a sphere, plus one water
     * tile and one HUD button whose texture comes from the extracted pack.
     */
    static class Listener extends onRenderListener {
        int frames;
        Button button;
        WaterTile tile = new WaterTile();

        @Override
        public void onCreate() {
            engine.addObject(new Box(1, 1, 1));
            Sphere s = new Sphere(1, 30, 30);
            s.getPosition().setX(2);
            s.setBounds(true);
            engine.addObject(s);
            // Four corners of a 10-by-10 square in x and y, three floats each.
            tile.vertices = new float[]{0, 0, 0, -10, 0, 0, -10, -10, 0, 0, -10, 0};
            tile.position = new Vector3f(0, 20, 0);
            engine.tiles.add(tile);
            button = new Button(GRGTM.dirEngine + "utils/ok.png", 0.15f, 0.15f);
            engine.addHud(button);
        }

        @Override
        public void onRender() {
            frames++;
        }

        @Override
        public void onTouchDown(float x, float y) {
        }

        @Override
        public void onTouchDrag(float x, float y, float deltaX, float deltaY) {
        }

        @Override
        public void onTouchUp(float x, float y) {
        }
    }

    @Test
    public void frameRunsThroughTheWholeEngine() {
        extractResources();
        Listener listener = new Listener();
        GLRenderer renderer = new GLRenderer(listener);
        // The calls follow the order a GL thread uses: surface created, then its size, then
        // frames.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);

        assertEquals(2, listener.frames);
        // Two objects match the box and sphere added in onCreate.
        assertEquals(2, onRenderListener.engine.getNumObjects());
        assertTrue(onRenderListener.engine.getObject(0).isLoaded);
        assertTrue(listener.tile.isLoaded);
        assertTrue(new File(GRGTM.dirEngine + "gpu.rif").exists());
        assertEquals(640, com.peldavo.render.utils.Display.fboWidth);
    }
}

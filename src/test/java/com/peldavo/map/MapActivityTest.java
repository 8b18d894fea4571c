/*
 * Runs MapActivity under Robolectric against the prepared game folder and checks listing, 3D
 * loading and the edits made from the HUD, which end up as lines of data/maps/city.ipl. Each test
 * gets a fresh activity from Screens.map after Screens.prepare and destroys it afterwards. show()
 * lays the GL view out at 800 by 480, waits for the loader, then plays two frames; frames()
 * advances the GL thread by hand, so every HUD action needs at least one frame before its result
 * is read. Entry k of the list is line k + 2 of the file.
 */
package com.peldavo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.peldavo.map.render.GameEngine;
import com.peldavo.render.Scene;
import com.peldavo.render.config.onRenderListener;
import com.peldavo.render.view.DeviceGL;
import com.peldavo.render.view.GLView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    ActivityController<MapActivity> controller;
    MapActivity map;

    @Before
    public void setUp() throws Exception {
        Screens.prepare();
        controller = Screens.map();
        map = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static List<String> entries(ListView list) {
        java.util.ArrayList<String> items = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            items.add((String) list.getAdapter().getItem(i));
        return items;
    }

    /**
     * Clicks a menu item and then a file row; the entry list for that file is filled by this
     * click.
     */
    private void choose(int menu, int file) {
        shadowOf(map).clickMenuItem(menu);
        ListView files = map.findViewById(R.id.lvFiles);
        shadowOf(files).performItemClick(file);
    }

    private List<String> cityLines() throws Exception {
        return Files.readAllLines(new File(MapEditor.GamePath + "data/maps/city.ipl").toPath());
    }

    @Test
    public void listsFilesAndEntriesFromTheIndex() {
        assertTrue(new File(MapEditor.dirApp + "ideIndex.midx").exists());
        choose(R.id.idemenu, 0);
        assertEquals(List.of("city.ide", "propext.IDE"), entries(map.findViewById(R.id.lvFiles)));
        assertEquals(List.of("100 house", "101 tower", "102 tree"), entries(map.findViewById(R.id.lvItems)));

        choose(R.id.iplmenu, 0);
        assertEquals(List.of("city.ipl", "harbour.ipl", "seabed.IPL"), entries(map.findViewById(R.id.lvFiles)));
        assertEquals(24, ((ListView) map.findViewById(R.id.lvItems)).getAdapter().getCount());
        // The stream entries are named from the index.
        assertEquals("tree", map.iplLoader.getIPL(25).dff);
    }

    /** Shows the chosen IPL in 3D and plays the GL thread until the map is loaded. */
    private GLView render() throws Exception {
        choose(R.id.iplmenu, 0);
        return show();
    }

    private GLView show() throws Exception {
        shadowOf(map).clickMenuItem(R.id.render);
        GLView view = (GLView) ((android.view.ViewGroup) map.findViewById(R.id.renderMap)).getChildAt(0);
        view.layout(0, 0, 800, 480);
        DeviceGL.surface(view, 800, 480);
        // The 30 s limit keeps a loader that never finishes from hanging the test; the asserts
        // then fail on the half-loaded scene.
        long end = System.currentTimeMillis() + 30000;
        // Loaded once the FPS task has started and the engine runs again.
        while ((GameEngine.info == null || onRenderListener.engine.isPause) && System.currentTimeMillis() < end)
            Thread.sleep(10);
        // Two frames follow the load so that what the first frame draws is in place when a test
        // reads the scene.
        frames(view, 2);
        return view;
    }

    private static void frames(GLView view, int n) {
        for (int i = 0; i < n; i++)
            DeviceGL.frame(view);
    }

    /** A touch on the HUD at x, y from -1 to 1, as GLView maps the screen. */
    private static void touch(GLView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // x 0.25 becomes (0.25 + 1) / 2 * 800 = 500 px, and y -0.90 becomes (1 + 0.90) / 2 * 480 =
        // 456 px, counted down from the top.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, (x + 1) / 2 * 800, (1 - y) / 2 * 480, 0));
    }

    private static void tap(GLView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Each half of the tap is followed by a frame, so the GL side handles the press and the
        // release on separate frames.
        frames(view, 1);
        touch(view, MotionEvent.ACTION_UP, x, y);
        frames(view, 1);
    }

    @Test
    public void renderLoadsTheIplModelsWaterAndButtons() throws Exception {
        // Water rows in CRLF, a blank line between them.
        File water = new File(MapEditor.GamePath + "data/water.dat");
        // Every line break becomes CRLF CRLF, so rows arrive with a blank line between them; the
        // file is rewritten in place before render reads it.
        Files.write(water.toPath(), String.join("\r\n\r\n", Files.readAllLines(water.toPath())).getBytes());
        GLView view = render();
        Scene scene = onRenderListener.engine;
        // 24 text and 3 stream placements, then the dummy marker.
        assertEquals(28, scene.getNumObjects());
        assertEquals("house", scene.getObject(0).getName());
        // Those in sight have been uploaded by the frames.
        boolean loaded = false;
        for (int i = 0; i < scene.getNumObjects(); i++)
            loaded |= scene.getObject(i).isLoaded;
        assertTrue(loaded);
        // Two tiles come from the water rows despite the CRLF and blank lines, and nine HUD
        // buttons are loaded.
        assertEquals(2, scene.tiles.size());
        assertEquals(9, scene.getNumHuds());
        // Waits a little over a second so the FPS label has been set at least once.
        Thread.sleep(1100);
        Screens.idle();
        assertTrue(map.tvFPS.getText().toString(), map.tvFPS.getText().toString().startsWith("FPS: "));
    }

    @Test
    public void anIplOfThreeEntriesLoadsWithTheCameraAboveItsLast() throws Exception {
        // File row 1 is harbour.ipl with three entries, so the scene holds 3 + 1 marker objects
        // and the camera is placed from the last entry.
        choose(R.id.iplmenu, 1);
        show();
        Scene scene = onRenderListener.engine;
        assertFalse(scene.isPause);
        assertEquals(4, scene.getNumObjects());
        assertEquals(8.0f, scene.getObject(1).getPosition().getX(), 0.001f);
        assertEquals(9, scene.getNumHuds());
        assertEquals(-30.0f, onRenderListener.camera.getPosition().getY(), 0.001f);
        assertEquals(4.0f, onRenderListener.camera.getPosition().getZ(), 0.001f);
    }

    @Test
    public void aModelNoArchiveHoldsLoadsAsThePlaceholder() throws Exception {
        List<String> lines = cityLines();
        lines.set(6, lines.get(6).replace("house", "lamp"));
        Files.write(new File(MapEditor.GamePath + "data/maps/city.ipl").toPath(), lines);
        render();
        Scene scene = onRenderListener.engine;
        assertEquals(28, scene.getNumObjects());
        // The placeholder takes entry 4's slot and position, and entry 5 keeps its own index and
        // model.
        assertEquals("rectangle", scene.getObject(4).getName());
        assertEquals(40.0f, scene.getObject(4).getPosition().getX(), 0.001f);
        assertEquals("tower", scene.getObject(5).getName());
    }

    @Test
    public void selectedObjectIsMovedAndConfirmedIntoItsLine() throws Exception {
        GLView view = render();
        ListView items = map.findViewById(R.id.lvItems);
        shadowOf(items).performItemClick(1);
        String before = cityLines().get(3);
        // Hold the forward arrow for three frames, then confirm.
        touch(view, MotionEvent.ACTION_DOWN, 0.25f, -0.90f);
        frames(view, 3);
        touch(view, MotionEvent.ACTION_UP, 0.25f, -0.90f);
        frames(view, 1);
        tap(view, 0.45f, -0.65f);
        String after = cityLines().get(3);
        assertTrue(before, before.startsWith("101, tower, 0, -35.0, 10.0, 0.0"));
        assertTrue(after, after.startsWith("101, tower, 0, -35.0, 10.42"));
    }

    @Test
    public void newObjectAddsALine() throws Exception {
        GLView view = render();
        int lines = cityLines().size();
        shadowOf(map).clickMenuItem(R.id.addline1);
        // Row 3 of the model list picks the crate, id 200.
        ListView models = (ListView) shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.lvIDEFiles);
        shadowOf(models).performItemClick(3);
        frames(view, 1);
        // The first OK places the model, the second writes its line.
        tap(view, 0.45f, -0.65f);
        tap(view, 0.45f, -0.65f);
        Screens.idle();
        List<String> after = cityLines();
        // One line is added and the list grows to 25 rows; the new line is at index 26, right
        // after the 24 entry lines that end at index 25.
        assertEquals(lines + 1, after.size());
        // At the camera, where the new object appears.
        assertTrue(after.get(26), after.get(26).startsWith("200, crate, 0, 40.0, 85.0, 6.0"));
        assertEquals(25, ((ListView) map.findViewById(R.id.lvItems)).getAdapter().getCount());
    }

    @Test
    public void longPressDeletesTheLineAndHidesTheObject() throws Exception {
        GLView view = render();
        ListView items = map.findViewById(R.id.lvItems);
        int lines = cityLines().size();
        // Picked first, then held.
        shadowOf(items).performItemClick(2);
        // The long-click listener is called directly with position and id 2; true means it took
        // the event.
        assertTrue(items.getOnItemLongClickListener().onItemLongClick(items, null, 2, 2));
        assertEquals(lines - 1, cityLines().size());
        assertFalse(cityLines().get(4).startsWith("102, tree, 0, -10.0"));
        assertEquals(23, items.getAdapter().getCount());
        frames(view, 1);
        // The object keeps its index 2 in the scene and is only hidden, after one frame.
        assertFalse(onRenderListener.engine.getObject(2).isVisibility());
        assertNotNull(map.iplLoader);
    }

    private static boolean hold(ListView items, int position) {
        return items.getOnItemLongClickListener().onItemLongClick(items, null, position, position);
    }

    @Test
    public void deletesTakeTheirOwnLineAndObjectAndLeaveTheEditAsItWas() throws Exception {
        List<String> lines = cityLines();
        lines.set(0, "# extended placements");
        Files.write(new File(MapEditor.GamePath + "data/maps/city.ipl").toPath(), lines);
        GLView view = render();
        ListView items = map.findViewById(R.id.lvItems);
        Scene scene = onRenderListener.engine;
        // The first entry, before any pick.
        assertTrue(hold(items, 0));
        frames(view, 2);
        assertEquals(lines.size() - 1, cityLines().size());
        assertTrue(cityLines().get(2).startsWith("101, tower, 0, -35.0"));
        // The crate at 65, 85 picked and moved; the tower at 15, 85, in sight, deleted before the
        // OK: it leaves the view, and the OK writes the crate's own line.
        shadowOf(items).performItemClick(22);
        // Row numbers have shifted by one after the first delete but scene objects have not: row
        // 20 is scene object 21.
        touch(view, MotionEvent.ACTION_DOWN, 0.25f, -0.90f);
        frames(view, 3);
        touch(view, MotionEvent.ACTION_UP, 0.25f, -0.90f);
        assertTrue(hold(items, 20));
        frames(view, 1);
        assertFalse(scene.getObject(21).isVisibility());
        tap(view, 0.45f, -0.65f);
        List<String> after = cityLines();
        // Two deletes and one edit leave the file two lines shorter, and the moved y of 85.42
        // lands in the crate's own line.
        assertEquals(lines.size() - 2, after.size());
        assertTrue(after.get(22), after.get(22).startsWith("102, tree, 0, 40.0, 85.0, 2.0"));
        assertTrue(after.get(23), after.get(23).startsWith("200, crate, 0, 65.0, 85.42"));
        // Rendered again: a pick takes the entry's own object.
        view = show();
        shadowOf(items).performItemClick(2);
        frames(view, 1);
        scene = onRenderListener.engine;
        assertEquals("crate", scene.getObject(scene.getModelColor()).getName());
        assertEquals(15.0f, scene.getObject(scene.getModelColor()).getPosition().getX(), 0.001f);
    }

    @Test
    public void anotherFileChosenUnderTheShownViewIsEditedLineByLine() throws Exception {
        render();
        // Choosing harbour.ipl while the view of city.ipl is shown makes a pick open the edit
        // dialog for that file's entry.
        choose(R.id.iplmenu, 1);
        ListView items = map.findViewById(R.id.lvItems);
        shadowOf(items).performItemClick(0);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(editor).getView().findViewById(R.id.btn_up_x).performClick();
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(hold(items, 1));
        List<String> lines = Files.readAllLines(new File(MapEditor.GamePath + "data/maps/harbour.ipl").toPath());
        assertEquals(5, lines.size());
        assertTrue(lines.get(2), lines.get(2).startsWith("200, crate, 0, 5.1, -20.0"));
        assertTrue(lines.get(3), lines.get(3).startsWith("102, tree"));
        GLView view = show();
        shadowOf(items).performItemClick(1);
        frames(view, 1);
        Scene scene = onRenderListener.engine;
        assertEquals("tree", scene.getObject(scene.getModelColor()).getName());
    }

    @Test
    public void rotateModeKeepsANegativeAngle() throws Exception {
        GLView view = render();
        // Entry 13 is turned by -165 degrees about z; rotate mode, then two steps up.
        shadowOf((ListView) map.findViewById(R.id.lvItems)).performItemClick(13);
        // (0.65, -0.65) is pixel (660, 396), the rotate mode button, and (-0.15, -0.90) is (340,
        // 456), the step held over two frames.
        tap(view, 0.65f, -0.65f);
        touch(view, MotionEvent.ACTION_DOWN, -0.15f, -0.90f);
        frames(view, 2);
        touch(view, MotionEvent.ACTION_UP, -0.15f, -0.90f);
        tap(view, 0.45f, -0.65f);
        String[] line = cityLines().get(15).split(", ?");
        double angle = Math.toDegrees(2 * Math.atan2(Float.parseFloat(line[8]), Float.parseFloat(line[9])));
        // -165 is 195 in 0..360; two one-degree steps give 197, and the 1.01 tolerance allows one
        // step more or less.
        assertEquals(String.join(",", line), 197, angle < 0 ? angle + 360 : angle, 1.01);
    }

    @Test
    public void menuOpensTheOtherScreensAndTheInfo() {
        shadowOf(map).clickMenuItem(R.id.asystem);
        String device = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The device dialog must name the SDK level and give memory in MB.
        assertTrue(device, device.contains("Android SDK: 35") && device.contains("MB"));
        shadowOf(map).clickMenuItem(R.id.about);
        assertTrue(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("About"));
        // Each of the three items must start its own screen, checked by the class name of the
        // started component.
        int[] items = {R.id.configs, R.id.tools, R.id.help};
        Class<?>[] screens = {com.peldavo.render.config.EngineSettings.class, RestorePoint.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(map).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void renderWithoutAnIplShowsTheTestScene() {
        // Without a chosen IPL, one frame after the surface is enough to find the sample Box and
        // Sphere.
        shadowOf(map).clickMenuItem(R.id.render);
        GLView view = (GLView) ((android.view.ViewGroup) map.findViewById(R.id.renderMap)).getChildAt(0);
        DeviceGL.surface(view, 800, 480);
        frames(view, 1);
        assertEquals("Box", onRenderListener.engine.getObject(0).getName());
        assertEquals("Sphere", onRenderListener.engine.getObject(1).getName());
    }
}

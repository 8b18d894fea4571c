/*
 * Robolectric tests for the restore point, engine settings and help screens, each starting from
 * the device Screens.prepare builds. The restore point test walks one screen through its whole
 * cycle. It creates two points over different contents of the game's data file, reads each row's
 * details, deletes one and applies the other. It ends by reopening the screen over a hand-made
 * empty point file. The settings test saves controls into engine.cfg and checks that a new screen
 * reads them back. The help test checks which asset the WebView loads.
 */
package com.peldavo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.peldavo.render.GRGTM;
import com.peldavo.render.config.EngineSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * Runs before every test, so each one starts with a reinstalled game and freshly extracted
     * engine files.
     */
    @Before
    public void setUp() throws Exception {
        Screens.prepare();
    }

    /** Taps the row that names the point and gives the details shown. */
    private static String tap(RestorePoint screen, String point) {
        // Clicks every row whose item equals the name; when none matches nothing is clicked, and
        // the returned text is whatever the details view already held.
        ListView list = screen.findViewById(R.id.listrp);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (point.equals(list.getAdapter().getItem(i)))
                shadowOf(list).performItemClick(i);
        return ((TextView) screen.findViewById(R.id.tvibk)).getText().toString();
    }

    @Test
    public void restorePointsAreCreatedListedAppliedAndDeletedEachByItsRow() throws Exception {
        // A new screen over a fresh install lists no restore points.
        RestorePoint screen = Robolectric.buildActivity(RestorePoint.class).setup().get();
        ListView list = screen.findViewById(R.id.listrp);
        Button apply = screen.findViewById(R.id.btnres);
        Button delete = screen.findViewById(R.id.btndelete);
        // Nothing picked yet: only create is possible.
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(apply.isEnabled());
        assertFalse(delete.isEnabled());

        // Two points in a row, over different data.
        File gta = new File(MapEditor.datPath);
        // The data file's starting contents are kept so they can be written back once the apply
        // step has overwritten them.
        String original = new String(Files.readAllBytes(gta.toPath()));
        screen.findViewById(R.id.crerp).performClick();
        assertEquals("Restore point created", ShadowToast.getTextOfLatestToast());
        // Changing the data between the two creates gives restore2 content ("second") that differs
        // from restore1's, so applying can show which point was used.
        Files.write(gta.toPath(), "second".getBytes());
        screen.findViewById(R.id.crerp).performClick();
        // Points are named restore1 and restore2 in creation order.
        assertEquals(2, list.getAdapter().getCount());
        for (int n = 1; n <= 2; n++) {
            String details = tap(screen, "restore" + n);
            // For n = 2 the details must contain "Archivo: restore2.bak" followed by a newline and
            // "ID: 2".
            assertTrue(details, details.contains("Archivo: restore" + n + ".bak\nID: " + n));
        }

        // restore1 deleted: its files go, restore2's stay.
        tap(screen, "restore1");
        delete.performClick();
        assertEquals("Restore point deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        // Both of restore1's files, the .ibk and the .bak, must be gone.
        assertFalse(new File(MapEditor.dirApp + "restore1.ibk").exists() || new File(MapEditor.dirApp + "restore1.bak").exists());
        assertTrue(new File(MapEditor.dirApp + "restore2.bak").exists());

        // The remaining row applies its own data.
        assertTrue(tap(screen, "restore2").contains("ID: 2"));
        // The data is changed after selecting restore2, so applying must bring back "second", the
        // content it was created over.
        Files.write(gta.toPath(), "changed".getBytes());
        assertTrue(apply.isEnabled());
        apply.performClick();
        assertEquals("second", new String(Files.readAllBytes(gta.toPath())));
        // Writes back the starting contents so later steps and files see the original data.
        Files.write(gta.toPath(), original.getBytes());

        // An empty point file still shows its row.
        Files.write(new File(MapEditor.dirApp + "restore3.ibk").toPath(), new byte[0]);
        // A newly built screen lists points from the files on disk; a zero-length restore3.ibk
        // still gets a row, and its details start with its name.
        assertTrue(tap(Robolectric.buildActivity(RestorePoint.class).setup().get(), "restore3").startsWith("restore3"));
    }

    @Test
    public void settingsAreSavedAndShownAgain() throws Exception {
        EngineSettings screen = Robolectric.buildActivity(EngineSettings.class).setup().get();
        // The info text names the engine directory the settings are written to.
        assertTrue(((TextView) screen.findViewById(R.id.renderInfo)).getText().toString().contains(GRGTM.dirEngine));
        ((CheckBox) screen.findViewById(R.id.renderwf)).setChecked(true);
        ((SeekBar) screen.findViewById(R.id.sbDD)).setProgress(40);
        ((Spinner) screen.findViewById(R.id.spColor)).setSelection(2);
        // Saving writes engine.cfg in the engine directory.
        screen.findViewById(R.id.saveConfig).performClick();
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        String cfg = new String(Files.readAllBytes(new File(GRGTM.dirEngine + "engine.cfg").toPath()));
        // The checkbox is saved as 1, slider progress 40 appears as DrawDistance=140.0, and
        // spinner position 2 is saved as "blue".
        assertTrue(cfg, cfg.contains("RenderWireFrame=1") && cfg.contains("DrawDistance=140.0") && cfg.contains("SceneColor=blue"));

        // A second screen must load its controls from the saved file, restoring progress 40 and
        // showing the colour as "Blue".
        EngineSettings again = Robolectric.buildActivity(EngineSettings.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.renderwf)).isChecked());
        assertEquals(40, ((SeekBar) again.findViewById(R.id.sbDD)).getProgress());
        assertEquals("Blue", ((Spinner) again.findViewById(R.id.spColor)).getSelectedItem());
        assertEquals("Draw distance(40%)", ((TextView) again.findViewById(R.id.drawdist)).getText().toString());
    }

    @Test
    public void helpPageIsLoadedFromTheAssets() throws Exception {
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help WebView is the first child of the activity's content view.
        WebView view = (WebView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/helpen.html", shadowOf(view).getLastLoadedUrl());
        // Reads the asset itself to check that the loaded page is the one holding the restore
        // points help.
        assertTrue(new String(screen.getAssets().open("helpen.html").readAllBytes()).contains("Restore points"));
    }
}

/*
 * Drives FileBrowser under Robolectric on a temporary tree: a models folder holding car.dff, plus
 * walk.ifp and notes.txt at the root. The type extra picks the mode, 0 to open and 1 to save. The
 * tests check the listing, the steps into and out of folders, and the result intent the activity
 * finishes with.
 */
package com.brametec.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileBrowser open(int type) throws Exception {
        folder.newFolder("models");
        folder.newFile("models/car.dff");
        folder.newFile("walk.ifp");
        folder.newFile("notes.txt");
        // current sets the folder listed first, and ext the one extension a file must have to be
        // chosen, which is also appended to a saved name.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("type", type).putExtra("ext", ".dff")
                .putExtra("current", folder.getRoot().getPath()).putExtra("title", "Models");
        // setup() takes the activity through create, start and resume, so the list is filled
        // before the test reads it.
        return Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
    }

    private static String row(ListView list, int i) {
        return (String) list.getAdapter().getItem(i);
    }

    @Test
    public void openModeGoesIntoAFolderAndBackAndReturnsTheFile() throws Exception {
        FileBrowser browser = open(0);
        ListView list = browser.findViewById(R.id.fbList);
        assertEquals(View.GONE, browser.findViewById(R.id.fragmentSave).getVisibility());
        // Folders first, then files.
        assertEquals("models", row(list, 0));
        assertEquals("notes.txt", row(list, 1));
        View first = list.getAdapter().getView(0, null, list);
        // The row's icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.fsm_folder, shadowOf(((ImageView) first.findViewById(R.id.ivFile)).getDrawable()).getCreatedFromResId());

        // A file of another extension is refused.
        shadowOf(list).performItemClick(1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No es Archivo .dff"));

        shadowOf(list).performItemClick(0);
        assertEquals("car.dff", row(list, 0));
        // A volume key is left to the system; only back steps up.
        assertEquals(false, browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("car.dff", row(list, 0));
        // Back is sent with a null event, so the key code alone must be enough to step up a
        // folder.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("models", row(list, 0));

        // The first click enters models again and the second picks car.dff, which ends the
        // activity with that file's URI.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("file://" + new File(folder.getRoot(), "models/car.dff").getPath(), shadowOf(browser).getResultIntent().getDataString());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void saveModeReturnsTheTypedNameInTheCurrentFolder() throws Exception {
        FileBrowser browser = open(1);
        ListView list = browser.findViewById(R.id.fbList);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.fragmentSave).getVisibility());
        // In save mode, entering models and clicking car.dff fills the name field with the name
        // minus its extension instead of returning.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(0);
        EditText name = browser.findViewById(R.id.etname);
        assertEquals("car", name.getText().toString());
        name.setText("bus");
        browser.findViewById(R.id.btnsave).performClick();
        // The result joins the folder last entered, the typed name and the extension extra: models
        // + /bus.dff.
        assertEquals("file://" + new File(folder.getRoot(), "models").getPath() + "/bus.dff", shadowOf(browser).getResultIntent().getDataString());
    }
}

/*
 * Robolectric tests for the welcome screen, each run on the device Screens.prepare builds. rows
 * joins the items of the screen's check list, one per line, so a test can look for error or
 * success text. The tests cover the clean install and its trial dialog, OK starting MapActivity
 * and finishing the welcome screen, and a removed game folder listing three errors. The last test
 * stores data through MapSizeStorage before start-up, which brings up a non-cancelable "Trial
 * ended" dialog whose button finishes the activity.
 */
package com.peldavo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.peldavo.map.services.MapSizeStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.prepare();
    }

    /**
     * Each adapter item is appended with a trailing newline; an empty list gives an empty string.
     */
    private static String rows(WelcomeActivity activity) {
        ListView list = activity.findViewById(R.id.listErros);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.append(list.getAdapter().getItem(i)).append('\n');
        return rows.toString();
    }

    @Test
    public void standInGameHasNoErrorsAndOkOpensTheMap() {
        WelcomeActivity activity = Screens.welcome().get();
        String rows = rows(activity);
        // The rows are passed as the assertion message, so a failure shows the whole list.
        assertFalse(rows, rows.contains("Error"));
        assertTrue(rows, rows.contains("No errors"));
        // The first start begins the trial.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trial", shadowOf(dialog).getTitle().toString());

        activity.findViewById(R.id.btnOK).performClick();
        // OK must start MapActivity and finish the welcome screen.
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingGameFolderIsListed() {
        // Removing the game folder makes the check report the data folder, gta.dat and gta3.img as
        // missing, each on its own row.
        Device.delete(new File(MapEditor.GamePath));
        String rows = rows(Screens.welcome().get());
        assertTrue(rows, rows.contains("Error: data folder not exist"));
        assertTrue(rows, rows.contains("Error: gta.dat not exist"));
        assertTrue(rows, rows.contains("Error: gta3.img no deteted"));
        assertFalse(rows, rows.contains("No errors"));
    }

    @Test
    public void aPassedDateLocksAndOkEnds() {
        // A stored date that has passed, where the trial keeps it.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // The stored values are written before the screen starts, so the welcome screen finds them
        // on launch.
        MapSizeStorage.saveMapSize(1, 1);
        WelcomeActivity activity = Screens.welcome().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trial ended", shadowOf(dialog).getTitle().toString());
        // The dialog can't be dismissed by back or outside touch, so its button is the only way
        // out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so work the button posts runs before finishing is checked.
        Screens.idle();
        assertTrue(activity.isFinishing());
    }
}

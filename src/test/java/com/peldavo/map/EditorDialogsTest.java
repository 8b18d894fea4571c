/*
 * Opens the IDE and IPL editor dialogs of MapActivity under Robolectric and checks the line each
 * one writes back to the map files under MapEditor.GamePath. Screens.prepare runs first in each
 * map test; open() walks menu, file row and entry row to a dialog, and ok() presses the positive
 * button and calls Screens.idle before the file is read again. The last test shows the promotion
 * dialog on a bare Activity.
 */
package com.peldavo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldavo.render.config.onRenderListener;
import com.peldavo.render.view.DeviceGL;
import com.peldavo.render.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import SN.MODS.Mr.Saifuddin.alertdialog.IOSdialog;

@RunWith(RobolectricTestRunner.class)
public class EditorDialogsTest {

    /**
     * Relies on the entry click opening an AlertDialog; the view returned is that dialog's
     * content.
     */
    private static View open(MapActivity map, int menu, int file, int entry) {
        shadowOf(map).clickMenuItem(menu);
        shadowOf((ListView) map.findViewById(R.id.lvFiles)).performItemClick(file);
        shadowOf((ListView) map.findViewById(R.id.lvItems)).performItemClick(entry);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static List<String> lines(String file) throws Exception {
        return Files.readAllLines(new File(MapEditor.GamePath + "data/maps/" + file).toPath());
    }

    @Test
    public void ideAndIplDialogsSaveTheirLine() throws Exception {
        Screens.prepare();
        // A blank line inside the section is passed over.
        List<String> objs = lines("city.ide");
        // The blank goes in at index 3, and after OK that same index holds the edited tree line.
        objs.add(3, "");
        Files.write(new File(MapEditor.GamePath + "data/maps/city.ide").toPath(), objs);
        ActivityController<MapActivity> controller = Screens.map();
        MapActivity map = controller.get();

        View ide = open(map, R.id.idemenu, 0, 2);
        EditText line = ide.findViewById(R.id.et_ide_line);
        assertEquals("102, tree, city, 150, 4", line.getText().toString());
        // AlphaTransparency1 (4) is set; WetEffect (1) is added.
        assertTrue(((CheckBox) ide.findViewById(R.id.cb_ide_flag1)).isChecked());
        // The preview shows the entry's model from the IMG.
        GLView preview = (GLView) ((ViewGroup) ide.findViewById(R.id.llayout_ide_render)).getChildAt(0);
        DeviceGL.surface(preview, 200, 200);
        DeviceGL.frame(preview);
        assertEquals("tree", onRenderListener.engine.getObject(0).getName());
        ((CheckBox) ide.findViewById(R.id.cb_ide_flag16)).setChecked(true);
        // Ticking the box changes the last field at once, before OK: 4 + 1 = 5.
        assertEquals("102, tree, city, 150, 5", line.getText().toString());
        ok();
        assertEquals("102, tree, city, 150, 5", lines("city.ide").get(3));

        View ipl = open(map, R.id.iplmenu, 0, 0);
        assertEquals("house", ((EditText) ipl.findViewById(R.id.et_ipl_dff)).getText().toString());
        ipl.findViewById(R.id.btn_up_x).performClick();
        ipl.findViewById(R.id.btn_up_rotz).performClick();
        ok();
        // Entry 0 sits two lines into the file. The prefix fixes rotation x and y at 0 and z at
        // 0.00872, about sin(0.5°), which 2·atan2(z, w) turns into the one degree of the single
        // rotz step.
        assertTrue(lines("city.ipl").get(2), lines("city.ipl").get(2).startsWith("100, house, 0, -59.9, 10.0, 2.0,0.0,0.0, 0.00872"));
        controller.destroy();
    }

    @Test
    public void anUnreadableModelAndAnEmptyFieldLeaveTheDialogsStanding() throws Exception {
        Screens.prepare();
        ActivityController<MapActivity> controller = Screens.map();
        MapActivity map = controller.get();
        // The archive goes once the dialog has indexed it: the preview shows the placeholder.
        View ide = open(map, R.id.idemenu, 0, 2);
        // The archive is moved aside only after open() has returned, and each rename is asserted,
        // so a failed move fails the test instead of skipping the placeholder case.
        File img = new File(MapEditor.GamePath + "texdb/gta3.img"), away = new File(img.getPath() + ".away");
        assertTrue(img.renameTo(away));
        GLView preview = (GLView) ((ViewGroup) ide.findViewById(R.id.llayout_ide_render)).getChildAt(0);
        DeviceGL.surface(preview, 200, 200);
        DeviceGL.frame(preview);
        assertEquals("Rectangle", onRenderListener.engine.getObject(0).getName());
        // Restored so the rest of this test and later tests find the archive in place.
        assertTrue(away.renameTo(img));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // With x emptied, steps and OK leave the line as it was, and OK says why.
        List<String> before = lines("city.ipl");
        View ipl = open(map, R.id.iplmenu, 0, 0);
        ((EditText) ipl.findViewById(R.id.et_ipl_x)).setText("");
        ipl.findViewById(R.id.btn_up_y).performClick();
        ipl.findViewById(R.id.btn_up_rotz).performClick();
        ok();
        // The whole file is compared, so neither the steps nor OK may write any line while x is
        // empty.
        assertEquals(before, lines("city.ipl"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        controller.destroy();
    }

    @Test
    public void aNegativeAngleNudgedOnItsBarIsWrittenOneDegreeFurther() throws Exception {
        Screens.prepare();
        ActivityController<MapActivity> controller = Screens.map();
        // Entry 22, the tree at 40, 85, is turned -30 degrees about z.
        View ipl = open(controller.get(), R.id.iplmenu, 0, 22);
        SeekBar bar = ipl.findViewById(R.id.sbrotz);
        // -30 is shown on the 0..359 bar as 360 - 30 = 330, so 331 is one degree up.
        assertEquals(330, bar.getProgress());
        assertEquals("Rotation Z 330", ((TextView) ipl.findViewById(R.id.tvRotZ)).getText().toString());
        bar.setProgress(331);
        ok();
        String[] line = lines("city.ipl").get(24).split(", ?");
        double angle = Math.toDegrees(2 * Math.atan2(Float.parseFloat(line[8]), Float.parseFloat(line[9])));
        // 2·atan2(z, w) can exceed 180, so angles above it are folded back by 360: a bar value of
        // 331 must read as -29. The message lists the fields when it fails.
        assertEquals(String.join(",", line), -29, angle > 180 ? angle - 360 : angle, 0.01);
        controller.destroy();
    }

    @Test
    public void promotionDialogOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Title, message and link are all compared with the class's own getters, so the test holds
        // whatever those return.
        IOSdialog.showDialog(activity);
        Screens.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(IOSdialog.getDialogTitle(), shadowOf(dialog).getTitle().toString());
        assertEquals(IOSdialog.getMessage(), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(IOSdialog.getLink(), link.getDataString());
    }
}

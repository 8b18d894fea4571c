/*
 * Builds the Robolectric screens that the map tests drive, starting from a device like a returning
 * user's. prepare must run first in each test. It reinstalls the game through Device, rebuilds and
 * refills the engine folder from the app's resources, and grants storage permission. welcome
 * starts WelcomeActivity and drains the main looper. map presses welcome's OK button and starts
 * MapActivity from the intent that click fired. It then waits for the IDE index file and drains
 * the looper again, so callers see the map screen settled.
 */
package com.peldavo.map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.peldavo.render.GRGTM;
import com.peldavo.render.utils.ZipUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The device as a returning user has it: game installed, engine files extracted, permission given. */
class Screens {

    static void prepare() throws Exception {
        Device.installGame();
        // Deleting the engine folder before recreating it and extracting means each test gets
        // freshly extracted files, not ones an earlier test changed.
        Device.delete(new File(GRGTM.dirEngine));
        GRGTM.createFolderEngine();
        ZipUtils.ExtractResources(RuntimeEnvironment.getApplication());
        // The grant goes on the shadow application, so permission checks made by any activity
        // built afterwards see it as given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static ActivityController<WelcomeActivity> welcome() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Draining the looper after setup runs work the activity posted while starting, such as
        // dialogs, before the caller inspects it.
        idle();
        return controller;
    }

    /** The map screen as the welcome screen's OK opens it, once its IDE index is built. */
    static ActivityController<MapActivity> map() throws Exception {
        WelcomeActivity welcome = welcome().get();
        welcome.findViewById(R.id.btnOK).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, next).setup();
        // Polls every 10 ms for up to 20 s; if the index never appears the loop just ends and the
        // controller is returned without failing.
        long end = System.currentTimeMillis() + 20000;
        while (!new File(MapEditor.dirApp + "ideIndex.midx").exists() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        // Fifty rounds of idle plus a 10 ms sleep, about half a second, let main-thread work
        // posted after the index appears run before the caller looks.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.peldavo.map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the device (Robolectric is the host here). start() does what a user's phone does:
 * puts the stand-in game folder from stubs/ on the external storage, grants the storage
 * permission as the user would, launches the manifest's launcher activity, prints the text the
 * screen shows and writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    static final int WIDTH = 480, HEIGHT = 800;

    /** Replaces the game folder and the editor's folder with stubs/game and stubs/editor. */
    public static void installGame() throws Exception {
        copy(new File("stubs/game"), new File(MapEditor.GamePath));
        copy(new File("stubs/editor"), new File(MapEditor.dirApp));
    }

    static void copy(File from, File to) throws Exception {
        delete(to);
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory())
                copy(f, new File(to, f.getName()));
            else
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                delete(c);
        f.delete();
    }

    /** Every text shown under a view, one line each. */
    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Lays the view out at width, over the whole height or, for a dialog, as tall as it needs. */
    static void draw(View v, Canvas canvas, int width, boolean whole) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, whole ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        canvas.save();
        canvas.translate((WIDTH - v.getMeasuredWidth()) / 2f, (HEIGHT - v.getMeasuredHeight()) / 2f);
        v.draw(canvas);
        canvas.restore();
    }

    @Test
    public void start() throws Exception {
        installGame();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        View content = activity.getWindow().getDecorView();
        draw(content, canvas, WIDTH, true);
        StringBuilder text = new StringBuilder();
        texts(content, text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(0x80000000);
            View window = dialog.getWindow().getDecorView();
            draw(window, canvas, WIDTH - 60, false);
            text.append("-- dialog --\n");
            texts(window, text);
        }
        System.out.println("== " + activity.getTitle() + " ==\n" + text);
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the screen: target/screen.png");
    }
}

package com.pelvino.www.jiankangtuishou.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import java.io.File;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/** Shared steps of the profile tests: starting screens, following the app's own intents, toasts. */
abstract class ProfileBase extends AppTest {

    static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Clicks the view and returns the intent the screen started (null when none). */
    static Intent click(Activity a, int id) {
        click(a.findViewById(id));
        return shadowOf(a).getNextStartedActivity();
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the intent names, as the app would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) {
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a finished child screen back to the screen that started it for a result. */
    static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String t) {
        waitFor(() -> t.equals(toast()));
    }

    static String target(Intent i) {
        return i == null || i.getComponent() == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** A real 64x48 PNG picture at the file, as a camera or gallery would leave it. */
    static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, 0xFF0000);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Runs the step while the server offers a newer app version (code 2, "2.0"), then restores the config. */
    static <T> T newerVersion(Supplier<T> step) {
        com.alibaba.fastjson.JSONObject c = Store.catalogue().config;
        String inc = c.getString("VERSION_ANDROID_INC");
        String name = c.getString("VERSION_APP_ANDROID");
        c.put("VERSION_ANDROID_INC", "2");
        c.put("VERSION_APP_ANDROID", "2.0");
        try {
            return step.get();
        } finally {
            c.put("VERSION_ANDROID_INC", inc);
            c.put("VERSION_APP_ANDROID", name);
        }
    }

    /** Taps the update row until the version answer is back and it opens the update dialog. */
    static void openUpdateDialog(Activity a, int row) {
        waitFor(() -> click(a, row) == null && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
    }
}

/*
 * Drives the app end to end without a device. launch() builds the splash activity, then alternates
 * run(), which advances time, with show(), which prints the view tree through print() and draws
 * the decor views into a bitmap. Dialogs come from shownDialogs(), which keeps only those still
 * showing. After login, launch() reads the next started intent from the splash shadow and builds
 * that activity itself.
 */
package com.fenrania.deepPile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.deepPile.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here (README's start command); not a test: it asserts nothing and its
 * name keeps it out of the normal test run. It launches SplashScreenActivity, lets the main looper and the app's
 * threads run, prints the text of the screen and of any dialog and writes a PNG of it to /tmp/deepPile/.
 * With -Dlogin.user=... -Dlogin.password=... it types them into the login dialog, presses its login button and
 * shows the next screen the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Permissions are granted before the activity is built, so anything the splash checks
        // during setup() already sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity splash = controller.get();
        // Two seconds, taken in 50 ms steps, let splash timers and background work settle before
        // the first capture.
        run(2000);
        show("splash", splash);

        String user = System.getProperty("login.user");
        if (user == null) {
            return;
        }
        Dialog login = null;
        // Picks the showing dialog that contains the username field. If several contain it, the
        // last one in the list wins.
        for (Dialog d : shownDialogs()) {
            if (d.findViewById(R.id.et_username_login) != null) {
                login = d;
            }
        }
        if (login == null) {
            System.out.println("(no login dialog)");
            return;
        }
        ((EditText) login.findViewById(R.id.et_username_login)).setText(user);
        ((EditText) login.findViewById(R.id.et_password_login)).setText(System.getProperty("login.password", ""));
        login.findViewById(R.id.btn_login_login).performClick();

        Intent next = null;
        // Polls up to 100 times at 100 ms each, about ten seconds in total, and stops as soon as a
        // started activity appears.
        for (int i = 0; i < 100 && next == null; i++) {
            run(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // When no activity was started, the latest toast and the current screen are printed so
        // that a failed login can be seen.
        if (next == null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            show("login", splash);
            return;
        }
        // Only a splash that has finished is torn down. Otherwise it stays alive behind the next
        // screen.
        if (splash.isFinishing()) {
            controller.pause().stop().destroy();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(cls, next).setup().get();
        run(2000);
        show("main", main);
    }

    /** Runs the main looper's tasks and gives the app's own threads real time. */
    private static void run(long ms) throws InterruptedException {
        // Each step moves the main looper's clock forward 50 ms and then sleeps for 50 ms of real
        // time, so looper tasks and the app's threads advance together. For example, run(2000)
        // takes 40 steps, run(30) takes one, and run(0) takes none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static List<Dialog> shownDialogs() {
        List<Dialog> list = new ArrayList<>();
        // Robolectric records every dialog that was ever shown; dismissed ones are dropped here.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                list.add(d);
            }
        }
        return list;
    }

    /** Prints the screen's and the dialogs' texts and draws them into /tmp/deepPile/NAME.png. */
    private static void show(String name, Activity activity) throws Exception {
        System.out.println("==== " + name + ": " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // Each side is clamped to at least 1, because createBitmap rejects a zero size, which a
        // decor view has before layout.
        Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        root.draw(canvas);
        for (Dialog d : shownDialogs()) {
            System.out.println("---- dialog");
            View v = d.getWindow().getDecorView();
            print(v);
            // save() and restore() undo each translation, so every dialog is centred from the same
            // origin.
            canvas.save();
            // Centres the dialog over the screen. For example, a 400 px wide dialog on a 1024 px
            // root is shifted right by (1024 - 400) / 2 = 312 px.
            canvas.translate((root.getWidth() - v.getWidth()) / 2f, (root.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        File dir = new File("/tmp/deepPile");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png + ")");
    }

    private static void print(View v) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            // Password fields print one asterisk per character, so the typed password never
            // reaches the output.
            if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = "*".repeat(text.length());
            }
            // An empty field prints its hint in brackets; for example, an empty field with hint H
            // prints [H].
            if (text.length() == 0 && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (text.length() > 0) {
                System.out.println(text);
            }
        }
        // Containers recurse depth first in child order, so the text comes out in layout order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}

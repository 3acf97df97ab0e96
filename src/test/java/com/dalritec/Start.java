/*
 * Test harness that boots the menu or classic program from its manifest launcher under Robolectric
 * and follows the screens it starts for up to ten seconds. The program property picks a package
 * prefix, and the matching launcher activity is started with a real main intent. Each second of
 * main-looper time, any activity that was started is built and resumed in turn. The last screen's
 * view tree is printed and drawn into a bitmap, together with every dialog still showing, and
 * saved as a PNG under target/screenshots.
 */
package com.dalritec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts a program the way Android does (manifest launcher, application class, intent), follows the
 * screens it moves on to, prints the visible texts and buttons and saves a screenshot.
 * Run: mvn test -Dtest=Start [-Dprogram=classic|menu]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String program = System.getProperty("program", "classic");
        String prefix = program.equals("menu") ? "com.dalritec.scopafree" : "com.dalritec.fenvitec";
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            // If several launcher activities match the prefix, the last one listed wins.
            if (info.activityInfo.name.startsWith(prefix)) launcher = info.activityInfo.name;
        }
        System.out.println("application: " + app.getClass().getName() + "\nlauncher: " + launcher);
        // Starting from a copy of the launcher intent keeps the action and category that a real
        // launch carries.
        Activity activity = start(new Intent(main).setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Ten one-second steps let delayed work such as a splash timer fire; each step follows at
        // most one newly started activity.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) activity = start(next);
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's size, so the screenshot covers the whole window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View decor = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            print(decor, "  ");
            canvas.save();
            // Centres the dialog over the screen: a 1080x1920 window and a 900x600 dialog shift it
            // by 90 and 660.
            canvas.translate((shot.getWidth() - decor.getWidth()) / 2f, (shot.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screenshots/" + program + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("starting " + intent.getComponent().getClassName());
        // Because the class is loaded by name, an intent that names a non-activity class fails
        // with ClassCastException in asSubclass.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static void print(View view, String indent) {
        // A hidden view cuts off its whole subtree, and children keep the parent's indent, so the
        // output is flat.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}

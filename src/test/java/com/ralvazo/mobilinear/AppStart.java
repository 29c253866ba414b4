package com.ralvazo.mobilinear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host, Robolectric; not a test (surefire runs it only when named):
 *
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=.ui.WifiConnectionActivity] [-Dextra.NAME=VALUE ...]
 *
 * It launches the named activity (default: the manifest's MAIN/LAUNCHER one) with the extras
 * ("true" and "false" give booleans, other values strings), lets its looper run and follows the
 * app's activities that it starts. For each screen it prints the visible texts (with those of a
 * shown dialog and the latest toast) and writes target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MyApp app = MyApp.getInstance();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                String value = System.getProperty(key);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key.substring(6), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key.substring(6), value);
                }
            }
        }
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            run();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + screen + " " + type.getSimpleName());
            printTexts(root);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println(" dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println(" toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, screen + "-" + type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intent = nextOwnActivity(app);
        }
    }

    /** Lets the main looper and the app's background work run for a while. */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Intent nextOwnActivity(MyApp app) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                return next.setClassName(app, info.activityInfo.name);
            }
            System.out.println("-> started outside the app: " + next);
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

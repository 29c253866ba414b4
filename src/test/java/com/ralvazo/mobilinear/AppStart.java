package com.ralvazo.mobilinear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host, Robolectric; not a test (surefire runs it only when named):
 *
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=.ui.WifiConnectionActivity] [-Dextra.NAME=VALUE ...]
 *       [-Dapps=PACKAGE:LABEL,...] [-Dsites=NAME=URL,...] [-Dclick=ID]
 *
 * It launches the named activity (default: the manifest's MAIN/LAUNCHER one) with the extras
 * ("true" and "false" give booleans, other values strings), lets its looper run and follows the
 * app's activities and services that it starts. For each screen it prints the visible texts (with those of a
 * shown dialog and the latest toast) and writes target/screens/N-Name.png (and N-Name-dialog.png).
 * Before that, -Dapps installs those apps on the device and stores them as home-screen apps, and
 * -Dsites stores website shortcuts; -Dclick clicks the first screen's view or menu item of that id
 * and shows the screen again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        MyApp app = MyApp.getInstance();
        store(app);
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
        screens.mkdirs();
        String click = System.getProperty("click", "");
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            run();
            show(screen + "-" + type.getSimpleName(), activity);
            if (!click.isEmpty()) {
                int id = app.getResources().getIdentifier(click, "id", app.getPackageName());
                View view = activity.findViewById(id);
                if (view != null) {
                    view.performClick();
                } else {
                    shadowOf(activity).clickMenuItem(id);
                }
                click = "";
                run();
                show(screen + "-" + type.getSimpleName() + "-clicked", activity);
            }
            startServices(app);
            intent = nextOwnActivity(app, type);
        }
    }

    /** Creates and starts the app's services that the screen started. */
    private static void startServices(MyApp app) throws Exception {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, next).create().startCommand(0, 1);
            System.out.println("-> service running: " + type.getSimpleName());
        }
    }

    /** Installs and stores what -Dapps and -Dsites name. */
    private static void store(MyApp app) {
        TestSupport.Saves stored = new TestSupport.Saves();
        int writes = 0;
        List<HomeScreenApp> apps = new ArrayList<>();
        for (String entry : System.getProperty("apps", "").split(",")) {
            if (!entry.isEmpty()) {
                String[] parts = entry.split(":", 2);
                if (!parts[0].equals(app.getPackageName())) {
                    TestSupport.install(parts[0], parts[parts.length - 1]);
                }
                apps.add(new HomeScreenApp(parts[0], apps.size(), parts[parts.length - 1]));
            }
        }
        List<WebsiteShortcut> sites = new ArrayList<>();
        for (String entry : System.getProperty("sites", "").split(",")) {
            if (!entry.isEmpty()) {
                String[] parts = entry.split("=", 2);
                sites.add(new WebsiteShortcut(true, true, parts[1], parts[0]));
            }
        }
        if (!apps.isEmpty()) {
            AppRepository.getInstance(app).saveWebShortcuts(stored, apps);
            writes++;
        }
        if (!sites.isEmpty()) {
            AppRepository.getInstance(app).saveAllowedApps(stored, sites);
            writes++;
        }
        int expected = writes;
        TestSupport.await(() -> stored.answers == expected);
    }

    /** Lets the main looper and the app's background work run for a while. */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name);
        print(name, activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println(" dialog:");
            print(name + "-dialog", dialog.getWindow().getDecorView());
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println(" toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** Prints the view's visible texts and writes its picture. */
    private void print(String name, View root) throws Exception {
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The next activity of the app that was started, other than the one on screen. */
    private static Intent nextOwnActivity(MyApp app, Class<?> current) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            if (info != null && info.activityInfo.name.equals(current.getName())) {
                continue;
            }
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

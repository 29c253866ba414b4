package com.ralvazo.mobilinear;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralvazo.mobilinear.db.AppDatabase;
import com.ralvazo.mobilinear.db.AppRepository;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.allowedlist.AllowedAppListFragment;
import sync.ContentRef;

/**
 * Test helpers: running the main looper while background work ends, and dropping the app's static
 * singletons, which outlive one Robolectric test.
 */
public final class TestSupport {

    /** Idles the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Drops the singletons an earlier test left: the databases whose files it owned, the event bus
     * with its subscribers, the stand-ins' in-memory data, the listeners' state and the crash handler.
     */
    public static void resetStorage() {
        clearStatic(AppRepository.class, "instance");
        clearStatic(AppDatabase.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(FirebaseDatabase.class, "instance");
        clearStatic(FirebaseAuth.class, "instance");
        clearStatic(ContentRef.class, "instance");
        AllowedAppListFragment.notificationTimes.clear();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            // ButterKnife's click debounce is re-enabled by a post that a test's end may drop.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The value the console database holds at the path (a Map for a node with children). */
    public static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** Installs an app with one launcher activity on the Robolectric device. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(MyApp.getInstance().getPackageManager());
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** Counts the repository's answers to saved apps and sites, so a caller can wait for them. */
    public static class Saves extends com.ralvazo.mobilinear.db.AppRepositoryTest.Recorder {
        public int answers;

        @Override
        public void onWebShortcutsSaved() {
            answers++;
        }

        @Override
        public void onAllowedAppsUpdated() {
            answers++;
        }
    }

    /** Lays the list out on a 480 x 2000 screen and gives its rows' views. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Sets the named static fields to null. */
    public static void clearStatic(Class<?> type, String... fields) {
        try {
            for (String name : fields) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

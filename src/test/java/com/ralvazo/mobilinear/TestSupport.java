package com.ralvazo.mobilinear;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvazo.mobilinear.db.AppDatabase;
import com.ralvazo.mobilinear.db.AppRepository;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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

    /** Drops the database singletons, whose files belonged to an earlier test. */
    public static void resetStorage() {
        clearStatic(AppRepository.class, "instance");
        clearStatic(AppDatabase.class, "instance");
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

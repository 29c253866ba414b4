/*
 * Writes a raw SQLite file shaped like an older install at schema 1 or 2, then opens it through
 * the database singleton so the upgrade runs, and checks that the version reaches 3 and the rows
 * survive. Rows written to allowedApps come back through getWebShortcutDao as HomeScreenApp, and
 * rows in webShortcuts come back through getAllowedAppDao as WebsiteShortcut.
 */
package com.ralvazo.mobilinear.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.TestSupport;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseMigrationTest {

    /** Writes the database file as an install at the given schema version left it, one row a table. */
    private static AppDatabase openFileAt(int version) {
        // Uses the same file name the database singleton opens, so the singleton finds these
        // tables.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MyApp.getContext().getDatabasePath("web-shortcuts-database"), null);
        db.execSQL("CREATE TABLE `webShortcuts` (`is_enabled` INTEGER NOT NULL, `is_visible` INTEGER NOT NULL, `site_url` TEXT, `site_name` TEXT NOT NULL, PRIMARY KEY(`site_name`))");
        db.execSQL("CREATE TABLE `allowedApps` (`app_name` TEXT, `app_package_name` TEXT NOT NULL, `app_position` INTEGER NOT NULL, PRIMARY KEY(`app_package_name`))");
        // Columns in order: is_enabled 1, is_visible 0, then URL and name, which become true and
        // false in the migrated WebsiteShortcut.
        db.execSQL("INSERT INTO webShortcuts VALUES (?, ?, ?, ?)", new Object[]{1, 0, "https://news.example", "News"});
        db.execSQL("INSERT INTO allowedApps VALUES (?, ?, ?)", new Object[]{"Mail", "com.example.mail", 3});
        // Only schema 2 has the wifi table, so the schema-1 case expects the upgrade to leave an
        // empty wifi table.
        if (version == 2) {
            db.execSQL("CREATE TABLE `lmxConfiguredWiFi` (`wifi_name` TEXT NOT NULL, PRIMARY KEY(`wifi_name`))");
            db.execSQL("INSERT INTO lmxConfiguredWiFi VALUES (?)", new Object[]{"Office"});
        }
        // The stored user version is what the upgrade compares against 3 to pick which steps to
        // run.
        db.setVersion(version);
        db.close();
        // Drops any cached singleton so getInstance opens the file just written instead of one
        // from an earlier test.
        TestSupport.clearStatic(AppDatabase.class, "instance");
        return AppDatabase.getInstance();
    }

    private static void assertMigrated(AppDatabase database) {
        assertEquals(3, database.getOpenHelper().getReadableDatabase().getVersion());
        List<HomeScreenApp> apps = database.getWebShortcutDao().getAll().blockingGet();
        assertEquals(Arrays.asList(new HomeScreenApp("com.example.mail", 3, "Mail")), apps);
        // The old allowedApps table has no visibility column, yet migrated apps come out visible.
        assertTrue("stored apps stay visible", apps.get(0).isVisibleOnHomeScreen());
        assertEquals(Arrays.asList(new WebsiteShortcut(true, false, "https://news.example", "News")),
                database.getAllowedAppDao().getAll().blockingGet());
    }

    @Test
    public void schemaOneFileReachesSchemaThree() {
        AppDatabase database = openFileAt(1);
        assertMigrated(database);
        assertEquals(0, database.getWifiDao().getAllWifiNames().blockingGet().size());
    }

    @Test
    public void schemaTwoFileReachesSchemaThree() {
        AppDatabase database = openFileAt(2);
        assertMigrated(database);
        assertEquals(Arrays.asList("Office"), database.getWifiDao().getAllWifiNames().blockingGet());
    }
}

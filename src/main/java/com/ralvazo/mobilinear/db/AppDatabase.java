/*
 * Declares the Room database with its three DAOs. It also keeps one lazily built instance for the
 * whole process, which upgrades older files through two migrations to schema version 3 and permits
 * queries on the main thread.
 */
package com.ralvazo.mobilinear.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ralvazo.mobilinear.MyApp;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import storage.dao.AllowedAppDao;
import storage.dao.WebShortcutDao;
import storage.dao.WifiDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    /**
     * Version 1 files lack the Wi-Fi table; IF NOT EXISTS keeps this step harmless if the table is
     * already present.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `lmxConfiguredWiFi` (`wifi_name` TEXT  NOT NULL,  PRIMARY KEY(`wifi_name`))");
        }
    };

    /**
     * The new column is NOT NULL, so SQLite needs the default of 1 to fill existing rows; every
     * row carried over from version 2 ends up with 1.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE `allowedApps`  ADD COLUMN `visible_on_home_screen` INTEGER NOT NULL default 1");
        }
    };

    public abstract WebShortcutDao getWebShortcutDao();

    public abstract WifiDao getWifiDao();

    public abstract AllowedAppDao getAllowedAppDao();

    /**
     * Lazy singleton, built once under the class lock.
     */
    static synchronized AppDatabase getInstance() {
        if (instance == null) {
            // The application context from MyApp lets the database outlive any single screen;
            // AppRepository opens a file with this same name through its own builder.
            instance = Room.databaseBuilder(MyApp.getContext(), AppDatabase.class, "web-shortcuts-database").allowMainThreadQueries().addMigrations(MIGRATION_1_2,MIGRATION_2_3).build();
        }
        return instance;
    }
}

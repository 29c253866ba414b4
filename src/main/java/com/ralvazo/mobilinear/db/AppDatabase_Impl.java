/*
 * Implements the abstract database by building the SQLite open helper, registering the three
 * tables for change tracking and handing out one DAO object per table. The helper's delegate
 * creates, drops, opens and validates those tables. Room calls createOpenHelper and
 * createInvalidationTracker while the database is built. On each open, the delegate's onOpen
 * stores the connection and starts the tracker before user callbacks run. The DAO getters and
 * clearAllTables all work against that same database instance.
 */
package com.ralvazo.mobilinear.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import storage.dao.AllowedAppDao;
import storage.dao.AllowedAppDaoImpl;
import storage.dao.WebShortcutDao;
import storage.dao.WebShortcutDaoImpl;
import storage.dao.WifiDao;
import storage.dao.WifiDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked first check in a getter sees a fully constructed DAO published
     * by another thread.
     */
    private volatile WebShortcutDao webShortcutDao;

    private volatile WifiDao wifiDao;

    private volatile AllowedAppDao allowedAppDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 3 here must equal the highest migration target in AppDatabase; otherwise Room
        // finds no migration path when it opens an older file.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These CREATE statements run only for a brand-new file; upgraded files get their
                // tables from the migrations instead, so both routes must yield the same columns
                // for onValidateSchema to pass.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `webShortcuts` (`is_enabled` INTEGER NOT NULL, `is_visible` INTEGER NOT NULL, `site_url` TEXT, `site_name` TEXT NOT NULL, PRIMARY KEY(`site_name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `allowedApps` (`app_name` TEXT, `app_package_name` TEXT NOT NULL, `app_position` INTEGER NOT NULL, `visible_on_home_screen` INTEGER NOT NULL, PRIMARY KEY(`app_package_name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lmxConfiguredWiFi` (`wifi_name` TEXT NOT NULL, PRIMARY KEY(`wifi_name`))");
                // The master table holds one row, id 42, with the identity hash; on later opens
                // Room compares it with the first hash passed to RoomOpenHelper below, so the two
                // strings must stay identical.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'be0026f4baaa9d93ca1d17469beed60e')");
            }

            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `webShortcuts`");
                _db.execSQL("DROP TABLE IF EXISTS `allowedApps`");
                _db.execSQL("DROP TABLE IF EXISTS `lmxConfiguredWiFi`");
                // Only the three data tables are dropped before each registered callback is told
                // about the destructive migration; the master row is overwritten when
                // createAllTables runs again.
                if (AppDatabase_Impl.this.mCallbacks != null)
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++)
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
            }

            public void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null)
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++)
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the invalidation tracker initialized before
                // callbacks run, so a callback that queries or observes tables already has a
                // tracked database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null)
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++)
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
            }

            public void onPostMigrate(SupportSQLiteDatabase _db) {}

            // Room's standard pre-migration step removes FTS sync triggers before the migrations
            // from AppDatabase run; no FTS table is declared here.
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds each table's expected shape and compares it with what TableInfo.read
                // finds in the file; the first mismatch returns a failure carrying both shapes,
                // and Room will not open the database. Column arguments are name, type, not-null
                // flag and primary-key position, so site_name is TEXT, NOT NULL and key column 1,
                // while site_url may be null.
                HashMap<String, TableInfo.Column> _columnsWebShortcuts = new HashMap<String, TableInfo.Column>(4);
                _columnsWebShortcuts.put("is_enabled", new TableInfo.Column("is_enabled", "INTEGER", true, 0, null, 1));
                _columnsWebShortcuts.put("is_visible", new TableInfo.Column("is_visible", "INTEGER", true, 0, null, 1));
                _columnsWebShortcuts.put("site_url", new TableInfo.Column("site_url", "TEXT", false, 0, null, 1));
                _columnsWebShortcuts.put("site_name", new TableInfo.Column("site_name", "TEXT", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWebShortcuts = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesWebShortcuts = new HashSet<TableInfo.Index>(0);
                TableInfo _infoWebShortcuts = new TableInfo("webShortcuts", _columnsWebShortcuts, _foreignKeysWebShortcuts, _indicesWebShortcuts);
                TableInfo _existingWebShortcuts = TableInfo.read(_db, "webShortcuts");
                if (!_infoWebShortcuts.equals(_existingWebShortcuts))
                    return new RoomOpenHelper.ValidationResult(false, "webShortcuts(com.ralvazo.mobilinear.firebaseModel.AllowedWebSites).\n Expected:\n" + _infoWebShortcuts + "\n Found:\n" + _existingWebShortcuts);
                HashMap<String, TableInfo.Column> _columnsAllowedApps = new HashMap<String, TableInfo.Column>(4);
                _columnsAllowedApps.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, null, 1));
                _columnsAllowedApps.put("app_package_name", new TableInfo.Column("app_package_name", "TEXT", true, 1, null, 1));
                _columnsAllowedApps.put("app_position", new TableInfo.Column("app_position", "INTEGER", true, 0, null, 1));
                // Expected NOT NULL, which is why the 2→3 migration must supply a default for rows
                // that already exist.
                _columnsAllowedApps.put("visible_on_home_screen", new TableInfo.Column("visible_on_home_screen", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysAllowedApps = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesAllowedApps = new HashSet<TableInfo.Index>(0);
                TableInfo _infoAllowedApps = new TableInfo("allowedApps", _columnsAllowedApps, _foreignKeysAllowedApps, _indicesAllowedApps);
                TableInfo _existingAllowedApps = TableInfo.read(_db, "allowedApps");
                if (!_infoAllowedApps.equals(_existingAllowedApps))
                    return new RoomOpenHelper.ValidationResult(false, "allowedApps(com.ralvazo.mobilinear.firebaseModel.AllowedAppList).\n Expected:\n" + _infoAllowedApps + "\n Found:\n" + _existingAllowedApps);
                HashMap<String, TableInfo.Column> _columnsLmxConfiguredWiFi = new HashMap<String, TableInfo.Column>(1);
                _columnsLmxConfiguredWiFi.put("wifi_name", new TableInfo.Column("wifi_name", "TEXT", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysLmxConfiguredWiFi = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesLmxConfiguredWiFi = new HashSet<TableInfo.Index>(0);
                TableInfo _infoLmxConfiguredWiFi = new TableInfo("lmxConfiguredWiFi", _columnsLmxConfiguredWiFi, _foreignKeysLmxConfiguredWiFi, _indicesLmxConfiguredWiFi);
                TableInfo _existingLmxConfiguredWiFi = TableInfo.read(_db, "lmxConfiguredWiFi");
                if (!_infoLmxConfiguredWiFi.equals(_existingLmxConfiguredWiFi))
                    return new RoomOpenHelper.ValidationResult(false, "lmxConfiguredWiFi(com.ralvazo.mobilinear.firebaseModel.LmxConfiguredWiFiList).\n Expected:\n" + _infoLmxConfiguredWiFi + "\n Found:\n" + _existingLmxConfiguredWiFi);
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        },"be0026f4baaa9d93ca1d17469beed60e", "71880eba0883f81b6fb742e3a1c5ce57");
        // The file name comes from the builder's configuration, so every builder given the same
        // name opens the same file.
        SupportSQLiteOpenHelper.Configuration _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder);
    }

    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these three table names are watched; observers registered on them are notified
        // after a write touches one of them.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[] { "webShortcuts", "allowedApps", "lmxConfiguredWiFi" });
    }

    /**
     * Deletes every row of the three tables in one transaction.
     */
    @Override
    public void clearAllTables() {
        // Room throws here on the main thread unless the database was built with
        // allowMainThreadQueries, which only the AppDatabase singleton sets.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // The three DELETEs share one transaction: if any statement throws, endTransaction runs
        // without the success mark and all of them roll back.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `webShortcuts`");
            _db.execSQL("DELETE FROM `allowedApps`");
            _db.execSQL("DELETE FROM `lmxConfiguredWiFi`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    /**
     * Double-checked creation: the fast path skips the lock once the DAO is set, and the second
     * check inside the lock keeps two threads from each building one, so a database instance holds
     * at most one DAO of each kind.
     */
    public WebShortcutDao getWebShortcutDao() {
        if (this.webShortcutDao != null)
            return this.webShortcutDao;
        synchronized (this) {
            if (this.webShortcutDao == null)
                this.webShortcutDao = new WebShortcutDaoImpl(this);
            return this.webShortcutDao;
        }
    }

    /**
     * Same lazy pattern as getWebShortcutDao, applied to the Wi-Fi DAO.
     */
    public WifiDao getWifiDao() {
        if (this.wifiDao != null)
            return this.wifiDao;
        synchronized (this) {
            if (this.wifiDao == null)
                this.wifiDao = new WifiDaoImpl(this);
            return this.wifiDao;
        }
    }

    /**
     * Same lazy pattern, applied to the allowed-app DAO.
     */
    public AllowedAppDao getAllowedAppDao() {
        if (this.allowedAppDao != null)
            return this.allowedAppDao;
        synchronized (this) {
            if (this.allowedAppDao == null)
                this.allowedAppDao = new AllowedAppDaoImpl(this);
            return this.allowedAppDao;
        }
    }
}

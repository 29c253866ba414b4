/*
 * Implements AllowedAppDao over a Room database, mapping WebsiteShortcut objects to rows of the
 * webShortcuts table. Each write method wraps its work in one database transaction, so a batch
 * either commits fully or is rolled back. Inserts go through a prepared INSERT OR REPLACE adapter,
 * and deletions go through an adapter keyed on site_name. Reads are deferred: count and getAll
 * prepare a query at call time but run it only when the returned Single is subscribed, on
 * whichever thread subscribes. They then turn the cursor into values.
 */
package storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class AllowedAppDaoImpl implements AllowedAppDao {
    /**
     * Both adapters and every query use this database, and all transactions open on it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<WebsiteShortcut> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<WebsiteShortcut> deletionAdapter;

    public AllowedAppDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<WebsiteShortcut>(__db) {
            public String createQuery() {
                // A row that clashes on a unique or primary key is replaced instead of raising an
                // error, so reinserting a shortcut with the same key overwrites it.
                return "INSERT OR REPLACE INTO `webShortcuts` (`is_enabled`,`is_visible`,`site_url`,`site_name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WebsiteShortcut value) {
                // Booleans are stored as 1 or 0, and getAll reads any nonzero value back as true.
                statement.bindLong(1, (long)(value.isWebsiteEnabled() ? 1 : 0));
                statement.bindLong(2, (long)(value.isWebsiteVisibleOnHomeScreen() ? 1 : 0));
                // A null url or name is written as SQL NULL.
                if (value.getLinkUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getLinkUrl());
                }

                if (value.getWebsiteName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getWebsiteName());
                }

            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<WebsiteShortcut>(__db) {
            public String createQuery() {
                // Only site_name identifies the row, and the other fields of the passed shortcut
                // are ignored. A null name binds NULL, which matches no row because = NULL is
                // never true in SQL.
                return "DELETE FROM `webShortcuts` WHERE `site_name` = ?";
            }

            public void bind(SupportSQLiteStatement statement, WebsiteShortcut value) {
                if (value.getWebsiteName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getWebsiteName());
                }

            }
        };
    }

    public void insertAll(List<WebsiteShortcut> webShortcuts) {
        // Room rejects the call while a suspending transaction is in progress.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(webShortcuts);
            // This is reached only if every insert succeeded. If one throws, endTransaction in the
            // finally block rolls back the whole batch.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    public void deleteAll(List<WebsiteShortcut> webShortcuts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handleMultiple runs the delete once per shortcut, all inside this one transaction.
            this.deletionAdapter.handleMultiple(webShortcuts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    public void insert(WebsiteShortcut... websiteShortcuts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(websiteShortcuts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    public void delete(WebsiteShortcut websiteShortcut) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // A single delete still gets its own transaction, matching the batch methods.
            this.deletionAdapter.handle(websiteShortcut);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    public Single<Integer> count() {
        // The statement is acquired once per count() call and reused by every subscription to the
        // returned Single. It is released only from finalize, when the callable is garbage
        // collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) from webShortcuts", 0);
        return Single.fromCallable(new Callable<Integer>() {
            public Integer call() {
                Cursor _cursor = DBUtil.query(AllowedAppDaoImpl.this.database, _statement, false, null);

                Integer _result;
                try {
                    // The null branch applies only when the cursor has no first row or holds NULL;
                    // a COUNT(*) query returns one row.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getInt(0);
                    } else {
                        _result = null;
                    }
                } finally {
                    // The cursor is closed in finally so that a failed read does not leave it
                    // open.
                    _cursor.close();
                }

                return _result;
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    public Single<List<WebsiteShortcut>> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM webShortcuts", 0);
        return Single.fromCallable(new Callable<List<WebsiteShortcut>>() {
            public List<WebsiteShortcut> call() {
                Cursor _cursor = DBUtil.query(AllowedAppDaoImpl.this.database, _statement, false, null);

                List<WebsiteShortcut> _result;
                try {
                    // Columns are found by name, so the column order of SELECT * does not matter,
                    // and a missing column throws before any row is read.
                    int _cursorIndexOfIsWebsiteEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enabled");
                    int _cursorIndexOfIsWebsiteVisibleOnHomeScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
                    int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "site_url");
                    int _cursorIndexOfWebsiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "site_name");
                    // The list is sized to the row count so it does not grow while rows are added.
                    _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        WebsiteShortcut _item = new WebsiteShortcut();
                        // _tmp is a constant true, used as the value for a visible row.
                        boolean _tmp = true;
                        boolean _tmp_1;
                        if (_cursor.getInt(_cursorIndexOfIsWebsiteEnabled) != 0) {
                            _tmp_1 = true;
                        } else {
                            _tmp_1 = false;
                        }

                        _item.setWebsiteEnabled(_tmp_1);
                        if (_cursor.getInt(_cursorIndexOfIsWebsiteVisibleOnHomeScreen) != 0) {
                            _tmp_1 = _tmp;
                        } else {
                            _tmp_1 = false;
                        }

                        _item.setWebsiteVisibleOnHomeScreen(_tmp_1);
                        _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
                        _item.setWebsiteName(_cursor.getString(_cursorIndexOfWebsiteName));
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                }

                return _result;
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }
}

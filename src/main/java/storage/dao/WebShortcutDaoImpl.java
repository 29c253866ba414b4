/*
 * Implements WebShortcutDao over a Room database, storing HomeScreenApp objects as rows of the
 * allowedApps table and deleting them by app_package_name. Writes run synchronously inside one
 * transaction per call, so a list either commits entirely or is rolled back. Reads return a Single
 * that runs its query when subscribed, on the subscribing thread. count gives the row total,
 * getAllPackageNames reads a single column, and getAll rebuilds each HomeScreenApp through its
 * setters.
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

import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class WebShortcutDaoImpl implements WebShortcutDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<HomeScreenApp> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<HomeScreenApp> deletionAdapter;

    public WebShortcutDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<HomeScreenApp>(__db) {
            public String createQuery() {
                // A row that clashes on a unique or primary key is replaced instead of raising an
                // error, so reinserting an app rewrites its label, position and visibility.
                return "INSERT OR REPLACE INTO `allowedApps` (`app_name`,`app_package_name`,`app_position`,`visible_on_home_screen`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HomeScreenApp value) {
                // A null label or package name is stored as SQL NULL.
                if (value.getAppLabel() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getAppLabel());
                }

                if (value.getApplicationPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getApplicationPackageName());
                }

                // Parameters 3 and 4 carry the position as a long and the visibility as 1 or 0.
                statement.bindLong(3, (long)value.getPostion());
                statement.bindLong(4, value.isVisibleOnHomeScreen() ? 1L : 0L);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HomeScreenApp>(__db) {
            public String createQuery() {
                // Rows match on package name alone. A null package name binds NULL and deletes
                // nothing, because = NULL never matches in SQL.
                return "DELETE FROM `allowedApps` WHERE `app_package_name` = ?";
            }

            public void bind(SupportSQLiteStatement statement, HomeScreenApp value) {
                if (value.getApplicationPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getApplicationPackageName());
                }

            }
        };
    }

    public void insertAll(List<HomeScreenApp> apps) {
        // Room refuses the call while a suspending transaction is active.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(apps);
            // This is skipped when an insert throws, so endTransaction then rolls back every row
            // of the list.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    public void deleteAll(List<HomeScreenApp> apps) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // One delete runs per app, all within this transaction.
            this.deletionAdapter.handleMultiple(apps);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    public Single<Integer> count() {
        // The statement lives as long as the callable, and each subscription reruns the same
        // query. It is released only from finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) from allowedApps", 0);
        return Single.fromCallable(new Callable<Integer>() {
            public Integer call() {
                Cursor _cursor = DBUtil.query(WebShortcutDaoImpl.this.database, _statement, false, null);

                Integer _result;
                try {
                    // The result is null only if the cursor has no row or the count is NULL.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getInt(0);
                    } else {
                        _result = null;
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

    public Single<List<String>> getAllPackageNames() {
        // Only one column is selected, so index 0 is the package name. There is no ORDER BY, so
        // SQLite decides the row order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT app_package_name FROM allowedApps", 0);
        return Single.fromCallable(new Callable<List<String>>() {
            public List<String> call() {
                Cursor _cursor = DBUtil.query(WebShortcutDaoImpl.this.database, _statement, false, null);

                List<String> _result;
                try {
                    // The list capacity is set to the row count up front.
                    _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        _result.add(_cursor.getString(0));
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

    public Single<List<HomeScreenApp>> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM allowedApps", 0);
        return Single.fromCallable(new Callable<List<HomeScreenApp>>() {
            public List<HomeScreenApp> call() {
                Cursor _cursor = DBUtil.query(WebShortcutDaoImpl.this.database, _statement, false, null);

                List<HomeScreenApp> _result;
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter, and a missing column throws before the loop.
                    int _cursorIndexOfAppLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
                    int _cursorIndexOfApplicationPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
                    int _cursorIndexOfPostion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_position");
                    int _cursorIndexOfVisibleOnHomeScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_on_home_screen");
                    _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        HomeScreenApp _item = new HomeScreenApp();
                        _item.setAppLabel(_cursor.getString(_cursorIndexOfAppLabel));
                        _item.setApplicationPackageName(_cursor.getString(_cursorIndexOfApplicationPackageName));
                        _item.setPostion(_cursor.getInt(_cursorIndexOfPostion));
                        boolean _tmp_1;
                        // Any nonzero stored value reads back as visible.
                        if (_cursor.getInt(_cursorIndexOfVisibleOnHomeScreen) != 0) {
                            _tmp_1 = true;
                        } else {
                            _tmp_1 = false;
                        }

                        _item.setVisibleOnHomeScreen(_tmp_1);
                        _result.add(_item);
                    }
                } finally {
                    // The cursor is closed even if building an item throws.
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

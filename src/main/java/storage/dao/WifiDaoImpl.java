/*
 * Implements WifiDao over a Room database using the lmxConfiguredWiFi table and its wifi_name
 * column. insert writes one network inside its own transaction with INSERT OR REPLACE.
 * getAllWifiNames returns a Single that reads every name only when subscribed and collects them in
 * cursor order.
 */
package storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvazo.mobilinear.firebaseModel.WifiNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class WifiDaoImpl implements WifiDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<WifiNetwork> insertionAdapter;

    public WifiDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<WifiNetwork>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `lmxConfiguredWiFi` (`wifi_name`) VALUES (?)";
            }

            public void bind(SupportSQLiteStatement statement, WifiNetwork value) {
                // A null name is stored as SQL NULL.
                if (value.getWifiName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getWifiName());
                }

            }
        };
    }

    public void insert(WifiNetwork wifiNetwork) {
        // Room refuses this call during a suspending transaction. If the insert throws,
        // setTransactionSuccessful is skipped and the finally block rolls the insert back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(wifiNetwork);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    public Single<List<String>> getAllWifiNames() {
        // The statement is acquired once per call and shared by every subscription to the returned
        // Single.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT wifi_name FROM lmxConfiguredWiFi", 0);
        return Single.fromCallable(new Callable<List<String>>() {
            public List<String> call() {
                Cursor _cursor = DBUtil.query(WifiDaoImpl.this.database, _statement, false, null);

                List<String> _result;
                try {
                    _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        // Index 0 is wifi_name, the only selected column.
                        _result.add(_cursor.getString(0));
                    }
                } finally {
                    _cursor.close();
                }

                return _result;
            }

            // The statement is released only when the callable is garbage collected, so repeated
            // subscriptions reuse it until then.
            protected void finalize() {
                _statement.release();
            }
        });
    }
}

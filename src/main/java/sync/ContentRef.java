/*
 * One shared instance from getInstance remembers the last value it saw and posts
 * RefreshAllowedAppListEvent when that value changes.
 */
package sync;

import com.google.firebase.database.DataSnapshot;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

import events.RefreshAllowedAppListEvent;

/**
 * ProfileSettings/<uid>/ContentLastModified: when it changes, the home screen's grid is rebuilt.
 */
public class ContentRef extends SyncRef {
    private static ContentRef instance;
    private boolean seen;
    private Object lastModified;

    public static synchronized ContentRef getInstance() {
        if (instance == null) {
            instance = new ContentRef();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Object modified = dataSnapshot.getValue();
        // The first snapshot only records the value, so attaching the listener triggers no
        // rebuild; Objects.equals treats two nulls as equal.
        if (seen && !Objects.equals(lastModified, modified)) {
            EventBus.getDefault().post(new RefreshAllowedAppListEvent());
        }
        seen = true;
        lastModified = modified;
    }
}

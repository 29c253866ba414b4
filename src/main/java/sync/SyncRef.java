package sync;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * A listener on one node of the console database; each subclass applies its node's value to the
 * device.
 */
public abstract class SyncRef implements ValueEventListener {

    public ValueEventListener getListener() {
        return this;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}

/*
 * Lets ItemTouchHelper drag grid cells in any of the four directions and turns each drag step into
 * a swap in the adapter's list; swiping is off.
 */
package callbacks;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AllowedAppAdapter;

/**
 * Lets the apps of the grid be dragged to another place.
 */
public class AdapterTouchCallback extends ItemTouchHelper.Callback {
    private final AllowedAppAdapter adapter;

    public AdapterTouchCallback(AllowedAppAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags of 0 mean no swipe is started, so onSwiped has nothing to do.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        // Returning true tells the helper the move was made, so the drag goes on from the new
        // place.
        adapter.moveItem(holder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }
}

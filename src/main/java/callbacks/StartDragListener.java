package callbacks;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user starts dragging an item of the grid.
 */
public interface StartDragListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}

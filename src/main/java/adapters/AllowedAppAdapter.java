/*
 * Binds the home screen's app list to grid cells and starts an app on tap. A long press hands the
 * cell to the drag listener, and the drag callback then reorders the list through moveItem,
 * changing the same list object the adapter was given. Notification badges come from a map from
 * package name to the times of that package's notifications, read at each bind. A change to the
 * map shows only when the cell is bound again.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvazo.mobilinear.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import apps.AllowedApp;
import callbacks.StartDragListener;

/**
 * The home screen's app grid: icon, label and the count of the app's notifications; a tap opens
 * the app, or the launcher activity the item stands for.
 */
public class AllowedAppAdapter extends RecyclerView.Adapter<AllowedAppAdapter.ViewHolder> {
    private final Context context;
    private final List<AllowedApp> apps;
    private final StartDragListener dragListener;
    private final Map<String, List<Long>> notificationTimes;

    public AllowedAppAdapter(Context context, List<AllowedApp> apps, StartDragListener dragListener, Map<String, List<Long>> notificationTimes) {
        this.context = context;
        this.apps = apps;
        this.dragListener = dragListener;
        this.notificationTimes = notificationTimes;
    }

    /**
     * Swaps the two entries, so positions from and to trade apps; e.g. from 1 to 2 on [A, B, C]
     * gives [A, C, B].
     */
    public void moveItem(int from, int to) {
        Collections.swap(apps, from, to);
        notifyItemMoved(from, to);
    }

    private void launch(AllowedApp app) {
        // An item with an activity name opens that exact activity. Otherwise the package's launch
        // intent is used, which is null for a package without one, and then the tap does nothing.
        // The new-task flag lets the start work from a context that is not an activity.
        Intent intent = app.getActivityName() != null
                ? new Intent(Intent.ACTION_MAIN).setClassName(app.getPackageName(), app.getActivityName())
                : context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allowed_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AllowedApp app = apps.get(position);
        holder.label.setText(app.getLabel());
        holder.icon.setImageDrawable(app.getIcon());
        // Keyed by package, so items for different activities of one app show the same count; no
        // entry means 0, and the badge is then hidden.
        List<Long> times = notificationTimes.get(app.getPackageName());
        int count = times == null ? 0 : times.size();
        holder.count.setText(String.valueOf(count));
        holder.count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(view -> launch(app));
        holder.itemView.setOnLongClickListener(view -> {
            dragListener.onStartDrag(holder);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            label = itemView.findViewById(R.id.app_label);
            count = itemView.findViewById(R.id.notification_count);
        }
    }
}

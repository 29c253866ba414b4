/*
 * Shows each app of a shared list as a row of icon, label and check box, and keeps the choice in
 * the apps themselves. A tap flips the tapped app's selected flag and redraws the list, and
 * getSelectedApps later reads the flags back in list order. The list is held by reference, so
 * flags set here are seen by whoever passed it in. Subclasses change only how choose sets the
 * flags.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvazo.mobilinear.R;

import java.util.ArrayList;
import java.util.List;

import apps.AllowedApp;

/**
 * The installed apps to choose from; a tap checks or unchecks an app.
 */
public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.ViewHolder> {
    protected final Context context;
    protected final List<AllowedApp> apps;

    public AllAppsAdapter(Context context, List<AllowedApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Redraws every row rather than one, so a subclass whose choice also clears other apps' flags
     * shows all of them correctly.
     */
    void choose(AllowedApp app) {
        app.setSelected(!app.isSelected());
        notifyDataSetChanged();
    }

    public List<AllowedApp> getSelectedApps() {
        List<AllowedApp> selected = new ArrayList<>();
        for (AllowedApp app : apps) {
            if (app.isSelected()) {
                selected.add(app);
            }
        }
        return selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AllowedApp app = apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.label.setText(app.getLabel());
        holder.chosen.setChecked(app.isSelected());
        // Set on every bind, so a recycled row's listener acts on the app it now shows.
        holder.itemView.setOnClickListener(view -> choose(app));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final CheckBox chosen;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            label = itemView.findViewById(R.id.app_label);
            chosen = itemView.findViewById(R.id.app_chosen);
        }
    }
}

/*
 * Shows website shortcuts in a RecyclerView, one inflated item_website row per WebsiteItem, and
 * opens a site's URL in whatever app handles it when its row is tapped.
 */
package websites;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvazo.mobilinear.R;

import java.util.List;

import items.WebsiteItem;

/**
 * The home screen's website grid; a tap opens the site.
 */
public class WebsiteAdapter extends RecyclerView.Adapter<WebsiteAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept as given, not copied, so changes the caller makes to the list show once the adapter is
     * notified.
     */
    private final List<WebsiteItem> websites;

    public WebsiteAdapter(Context context, List<WebsiteItem> websites) {
        this.context = context;
        this.websites = websites;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_website, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WebsiteItem website = websites.get(position);
        holder.icon.setImageResource(website.getIconRes());
        holder.name.setText(website.getName());
        // Set on each bind, so a recycled row opens the site now at its position, not the one it
        // showed before.
        holder.itemView.setOnClickListener(view ->
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website.getUrl()))));
    }

    @Override
    public int getItemCount() {
        return websites.size();
    }

    /**
     * Looks up the icon and name views once per row, not on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.website_icon);
            name = itemView.findViewById(R.id.website_name);
        }
    }
}

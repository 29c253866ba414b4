package adapters;

import android.content.Context;

import java.util.List;

import apps.AllowedApp;

/**
 * The installed apps to choose the single app from; a tap chooses that app alone.
 */
public class AppSelectionAdapter extends AllAppsAdapter {

    public AppSelectionAdapter(Context context, List<AllowedApp> apps) {
        super(context, apps);
    }

    @Override
    void choose(AllowedApp chosen) {
        for (AllowedApp app : apps) {
            app.setSelected(app == chosen);
        }
        notifyDataSetChanged();
    }

    public List<AllowedApp> getItems() {
        return apps;
    }
}

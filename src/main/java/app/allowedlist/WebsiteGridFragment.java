/*
 * Shows saved website shortcuts in a four-column grid. onCreateView registers on the event bus,
 * creates the empty list and calls loadWebsites, which asks AppRepository for the data with this
 * fragment as callback and installs an adapter on the current list; onResume repeats this. Results
 * arrive in onAllowedAppsLoaded, which caches the full list, keeps only the shortcuts visible on the
 * home screen and installs a new adapter. An AllowedAppsChangedEvent triggers another fetch, and
 * the bus registration ends in onDestroyView.
 */
package app.allowedlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import cache.WebsiteCache;

import listeners.AllowedAppCallback;

import org.greenrobot.eventbus.ThreadMode;

import events.AllowedAppsChangedEvent;

import websites.WebsiteAdapter;

import items.WebsiteItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebsiteGridFragment extends Fragment implements AllowedAppCallback {

    View rootView;
    ArrayList<WebsiteItem> websites;
    RecyclerView recyclerView;
    WebsiteAdapter adapter;

    Context context;


    private void loadWebsites() {

        AppRepository repo = AppRepository.getInstance(context);
        repo.getAllowedApps(this);

        // The adapter is attached before the repository answers, so the grid shows the current
        // list until onAllowedAppsLoaded replaces it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4,
                GridLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new WebsiteAdapter(context, websites);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAllowedAppCountLoaded(Integer count) {

    }

    @Override
    public void onResume() {
        super.onResume();
        loadWebsites();
    }

    @Override
    public void onAllowedAppsUpdated() {

    }

    @Override
    public void onAllowedAppsRemoved() {

    }

    @Override
    public void onFailure() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAllowedWebsitesEvent(AllowedAppsChangedEvent websiteChanged) {
        AppRepository repo = AppRepository.getInstance(context);
        repo.getAllowedApps(this);
    }

    @Override
    public void onAllowedAppsLoaded(List<WebsiteShortcut> websiteShortcutList) {
        // Caches the unfiltered list, hidden shortcuts included, before filtering.
        WebsiteCache.getInstance().save(websiteShortcutList);
        // Cleared first so that repeated loads, on resume or on events, do not duplicate entries.
        // For example, three shortcuts with one hidden give two items, all drawn with the same
        // chrome icon.
        websites.clear();
        for (WebsiteShortcut ws : websiteShortcutList)
            if(ws.isWebsiteVisibleOnHomeScreen())
                websites.add(new WebsiteItem(R.drawable.chrome, ws.getWebsiteName(), ws.getLinkUrl()));

        adapter = new WebsiteAdapter(context, websites);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        context = getActivity();
        // Pairs with the unregister in onDestroyView, so change events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        recyclerView = rootView.findViewById(R.id.recy_image_icon);
        websites = new ArrayList<>();
        loadWebsites();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}

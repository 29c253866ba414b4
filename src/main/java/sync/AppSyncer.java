/*
 * Runs as a chain of repository callbacks. sync stores the repository and the selection and asks
 * for the stored apps, onWebShortcutsLoaded removes the stored apps missing from the selection,
 * and onWebShortcutsRemoved then saves the selection. The fields are shared across these steps, so
 * a second sync on the same object before the chain ends replaces the selection that later steps
 * use.
 */
package sync;

import android.content.Context;

import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;

import java.util.ArrayList;
import java.util.List;

import listeners.AllowedAppListener;

/**
 * Makes the stored home-screen apps equal a selection: the stored apps that are not chosen are
 * removed, then the chosen ones saved.
 */
public class AppSyncer implements AllowedAppListener {
    private AppRepository repository;
    private List<HomeScreenApp> selection;

    public void sync(Context context, List<HomeScreenApp> selection) {
        this.repository = AppRepository.getInstance(context);
        this.selection = selection;
        repository.getWebShortcuts(this);
    }

    @Override
    public void onWebShortcutsLoaded(List<HomeScreenApp> stored) {
        // Apps are compared by package name: with selection {a, b} and stored {a, c}, only c is
        // removed, then a and b are saved.
        List<String> chosen = new ArrayList<>();
        for (HomeScreenApp app : selection) {
            chosen.add(app.getApplicationPackageName());
        }
        List<HomeScreenApp> dropped = new ArrayList<>();
        for (HomeScreenApp app : stored) {
            if (!chosen.contains(app.getApplicationPackageName())) {
                dropped.add(app);
            }
        }
        repository.removeWebShortcuts(this, dropped);
    }

    @Override
    public void onWebShortcutsRemoved() {
        repository.saveWebShortcuts(this, selection);
    }

    /**
     * Save completion and failures end the chain with no further action.
     */
    @Override
    public void onWebShortcutsSaved() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onWebShortcutNamesLoaded(List<String> names) {
    }

    @Override
    public void onWebShortcutCountLoaded(Integer count) {
    }
}

/*
 * AppSyncer implements this: onWebShortcutsLoaded leads to a removal, onWebShortcutsRemoved leads
 * to a save, and its other callbacks are empty.
 */
package listeners;

import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;

import java.util.List;

/**
 * Answers of AppRepository's home-screen app calls.
 */
public interface AllowedAppListener {
    void onWebShortcutsSaved();

    void onWebShortcutsRemoved();

    void onFailure();

    void onWebShortcutsLoaded(List<HomeScreenApp> webShortcuts);

    void onWebShortcutNamesLoaded(List<String> names);

    void onWebShortcutCountLoaded(Integer count);
}

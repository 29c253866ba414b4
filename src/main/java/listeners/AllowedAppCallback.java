/*
 * Results of asynchronous repository requests arrive through these methods, each answering one
 * kind of request, and onFailure is the shared error path.
 */
package listeners;

import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import java.util.List;

/**
 * Answers of AppRepository's website shortcut calls.
 */
public interface AllowedAppCallback {
    void onAllowedAppsUpdated();

    void onAllowedAppsRemoved();

    void onFailure();

    void onAllowedAppsLoaded(List<WebsiteShortcut> allowedApps);

    void onAllowedAppCountLoaded(Integer count);
}

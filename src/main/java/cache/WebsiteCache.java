/*
 * Holds one shared list, created on the first getInstance call; the synchronized getter keeps two
 * threads from making two instances.
 */
package cache;

import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import java.util.ArrayList;
import java.util.List;

/**
 * The website shortcuts last loaded from the repository, hidden ones included.
 */
public class WebsiteCache {
    private static WebsiteCache instance;
    private List<WebsiteShortcut> websites = new ArrayList<>();

    public static synchronized WebsiteCache getInstance() {
        if (instance == null) {
            instance = new WebsiteCache();
        }
        return instance;
    }

    public void save(List<WebsiteShortcut> websites) {
        // Copied, so later changes to the caller's list don't reach the cache.
        this.websites = new ArrayList<>(websites);
    }
}

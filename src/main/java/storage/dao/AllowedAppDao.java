package storage.dao;

import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import java.util.List;

import reactive.DeferredResult;

/**
 * Stores WebsiteShortcut rows. In the Room implementation, deletes match on website name alone.
 */
public interface AllowedAppDao {

    void insertAll(List<WebsiteShortcut> webShortcuts);

    void deleteAll(List<WebsiteShortcut> webShortcuts);

    void insert(WebsiteShortcut... websiteShortcuts);

    void delete(WebsiteShortcut websiteShortcut);

    DeferredResult<Integer> count();

    DeferredResult<List<WebsiteShortcut>> getAll();
}

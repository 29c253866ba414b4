/*
 * Declares storage for WebsiteShortcut records: batch and single inserts and deletes, plus count
 * and getAll returned as RxJava Single values.
 */
package storage.dao;

import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import java.util.List;

import io.reactivex.Single;

public interface AllowedAppDao {

    void insertAll(List<WebsiteShortcut> webShortcuts);

    void deleteAll(List<WebsiteShortcut> webShortcuts);

    void insert(WebsiteShortcut... websiteShortcuts);

    void delete(WebsiteShortcut websiteShortcut);

    Single<Integer> count();

    Single<List<WebsiteShortcut>> getAll();
}

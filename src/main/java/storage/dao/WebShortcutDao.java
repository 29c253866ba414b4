package storage.dao;

import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;

import java.util.List;

import io.reactivex.Single;

/**
 * Stores HomeScreenApp rows. In the Room implementation, deleteAll matches rows by package name
 * alone.
 */
public interface WebShortcutDao {
    void insertAll(List<HomeScreenApp> apps);

    void deleteAll(List<HomeScreenApp> apps);


    Single<Integer> count();

    Single<List<String>> getAllPackageNames();

    Single<List<HomeScreenApp>> getAll();
}

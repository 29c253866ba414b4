package storage.dao;

import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;

import java.util.List;

import reactive.DeferredResult;

/**
 * Stores HomeScreenApp rows. In the Room implementation, deleteAll matches rows by package name
 * alone.
 */
public interface WebShortcutDao {
    void insertAll(List<HomeScreenApp> apps);

    void deleteAll(List<HomeScreenApp> apps);


    DeferredResult<Integer> count();

    DeferredResult<List<String>> getAllPackageNames();

    DeferredResult<List<HomeScreenApp>> getAll();
}

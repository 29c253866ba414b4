/*
 * Stores a WifiNetwork and reads all stored network names as a Single.
 */
package storage.dao;

import com.ralvazo.mobilinear.firebaseModel.WifiNetwork;

import java.util.List;

import io.reactivex.Single;

public interface WifiDao {
    void insert(WifiNetwork wifiNetwork);

    Single<List<String>> getAllWifiNames();
}

/*
 * Wraps database reads and writes so that callers get results on the Android main thread, through
 * listener callbacks or EventBus events. Each write runs one DAO call inside a Completable on the
 * io scheduler. It then reports success or failure to the caller and, for allowed-app changes,
 * posts an event so that other screens reload. Reads subscribe to DAO queries on io and pass each
 * emitted value to a listener; Wi-Fi names go out only as a ConfiguredWifiEvent. Writes use the
 * database built by this repository, while reads use AppDatabase.getInstance(); both open the same
 * file name.
 */
package com.ralvazo.mobilinear.db;

import android.content.Context;

import androidx.room.Room;

import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;
import com.ralvazo.mobilinear.firebaseModel.WifiNetwork;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import listeners.AllowedAppCallback;
import listeners.AllowedAppListener;
import io.reactivex.disposables.Disposable;
import events.AllowedAppChangeEvent;
import events.AllowedAppsChangedEvent;
import events.ConfiguredWifiEvent;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppRepository {

    /**
     * Built without migrations or main-thread permission, unlike the AppDatabase singleton; every
     * write below runs on this instance.
     */
    private AppDatabase database;

    private AppRepository(Context context) {
        database = Room.databaseBuilder(context, AppDatabase.class, "web-shortcuts-database").build();
    }

    private static AppRepository instance;

    /**
     * Only the first call's context is used; later calls return the existing repository and ignore
     * their argument.
     */
    public static AppRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AppRepository(context);
        }
        return instance;
    }

    public void saveWebShortcuts(AllowedAppListener listener, List<HomeScreenApp> webShortcuts) {

        // subscribeOn runs the insert on an io thread, and observeOn moves onComplete and onError
        // to the main thread, so listeners may touch views; the order of the two operators in the
        // chain does not change which thread each one controls.
        Completable.fromAction(new Action() {
            public void run() {
                database.getWebShortcutDao().insertAll(webShortcuts);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    // The Disposable is dropped, so a started write cannot be cancelled and runs
                    // to the end even after the caller is gone.
                    public void onSubscribe(Disposable d) {
                    }

                    public void onComplete() {
                        // The change event is posted before the listener hears of the save; on
                        // error no event is posted.
                        EventBus.getDefault().post(new AllowedAppChangeEvent());
                        listener.onWebShortcutsSaved();
                    }

                    public void onError(Throwable e) {
                        listener.onFailure();
                    }
                });
    }

    public void addWifi(String wifiName) {

        // Nothing reports the outcome: no caller is told of success or failure and no
        // ConfiguredWifiEvent is posted, so the Wi-Fi list in this class refreshes only through
        // fetchWifiList.
        Completable.fromAction(new Action() {
            public void run() {
                database.getWifiDao().insert(new WifiNetwork(wifiName));
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onComplete() {
                    }

                    public void onError(Throwable e) {
                    }
                });
    }

    public void saveAllowedApp(AllowedAppCallback callback, WebsiteShortcut allowedApp) {

        Completable.fromAction(new Action() {
            public void run() {
                database.getAllowedAppDao().insert(allowedApp);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    // The callback runs first, then the event; onError posts the same event, so
                    // subscribers reload whether or not the insert worked.
                    public void onComplete() {
                        callback.onAllowedAppsUpdated();
                        EventBus.getDefault().post(new AllowedAppsChangedEvent());
                    }

                    public void onError(Throwable e) {
                        callback.onFailure();
                        EventBus.getDefault().post(new AllowedAppsChangedEvent());
                    }
                });
    }

    public void saveAllowedApps(AllowedAppCallback callback, List<WebsiteShortcut> allowedApps) {

        Completable.fromAction(new Action() {
            public void run() {
                // The whole list goes to one DAO call, with the same callback-then-event order as
                // saveAllowedApp.
                database.getAllowedAppDao().insertAll(allowedApps);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onComplete() {
                        callback.onAllowedAppsUpdated();
                        EventBus.getDefault().post(new AllowedAppsChangedEvent());
                    }

                    public void onError(Throwable e) {
                        callback.onFailure();
                        EventBus.getDefault().post(new AllowedAppsChangedEvent());
                    }
                });
    }

    /**
     * Success and failure both post an event, so the list is loaded again either way.
     */
    public void deleteAllowedApp(WebsiteShortcut allowedApp) {

        Completable.fromAction(new Action() {
            public void run() {
                database.getAllowedAppDao().delete(allowedApp);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onComplete() {
                        EventBus.getDefault().post(new AllowedAppsChangedEvent());
                    }

                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new AllowedAppsChangedEvent());
                    }
                });
    }

    public void removeWebShortcuts(AllowedAppListener listener, List<HomeScreenApp> webShortcuts) {

        Completable.fromAction(new Action() {
            public void run() {
                database.getWebShortcutDao().deleteAll(webShortcuts);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onComplete() {
                        listener.onWebShortcutsRemoved();
                    }

                    // After onFailure the listener also gets onWebShortcutsRemoved, so code
                    // reacting to removal runs whether or not the delete succeeded.
                    public void onError(Throwable e) {
                        listener.onFailure();
                        listener.onWebShortcutsRemoved();
                    }
                });
    }

    public void removeAllowedApps(AllowedAppCallback callback, List<WebsiteShortcut> allowedApps) {
        Completable.fromAction(new Action() {
            public void run() {
                database.getAllowedAppDao().deleteAll(allowedApps);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    // On success three steps run in order: onAllowedAppsUpdated, the change event,
                    // then onAllowedAppsRemoved; on error only onFailure runs and no event is
                    // posted.
                    public void onComplete() {
                        callback.onAllowedAppsUpdated();
                        EventBus.getDefault().post(new AllowedAppsChangedEvent());
                        callback.onAllowedAppsRemoved();
                    }

                    public void onError(Throwable e) {
                        callback.onFailure();
                    }
                });
    }

    public void getWebShortcuts(AllowedAppListener listener){
        // The query is subscribed on io through the singleton database, and each list it emits is
        // handed to the listener on the main thread.
        AppDatabase.getInstance()
                .getWebShortcutDao()
                .getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HomeScreenApp>>() {
                    @Override
                    public void accept(List<HomeScreenApp> urls) {
                        listener.onWebShortcutsLoaded(urls);
                    }
                });
    }

    public void fetchWifiList(){
        // Instead of going to a listener, the names are wrapped in a ConfiguredWifiEvent and
        // posted on the main thread, where every EventBus subscriber for that event receives them.
        AppDatabase.getInstance()
                .getWifiDao()
                .getAllWifiNames()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wifiNames -> postListEvent(wifiNames));
    }

    public void getWebShortcutNames(AllowedAppListener listener){
        // Delivers the strings from the DAO's getAllPackageNames to onWebShortcutNamesLoaded.
        AppDatabase.getInstance()
                .getWebShortcutDao()
                .getAllPackageNames()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> urls) {
                        listener.onWebShortcutNamesLoaded(urls);
                    }
                });
    }

    public void getAllowedApps(AllowedAppCallback callback){
        AppDatabase.getInstance()
                .getAllowedAppDao()
                .getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<WebsiteShortcut>>() {
                    @Override
                    public void accept(List<WebsiteShortcut> allowedApps) {
                        callback.onAllowedAppsLoaded(allowedApps);
                    }
                });
    }

    public void getWebShortcutCount(AllowedAppListener listener){
        // Each count arrives as a boxed Integer and is passed through unchanged.
        AppDatabase.getInstance()
                .getWebShortcutDao()
                .count()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) {
                        listener.onWebShortcutCountLoaded(count);
                    }
                });
    }

    public void getAllowedAppCount(AllowedAppCallback callback){
        AppDatabase.getInstance()
                .getAllowedAppDao()
                .count()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) {
                        callback.onAllowedAppCountLoaded(count);
                    }
                });
    }

    /**
     * Takes a raw List, so the element type is whatever getAllWifiNames emits.
     */
    private static void postListEvent(List wifis) {
        EventBus.getDefault().post(new ConfiguredWifiEvent(wifis));
    }

}

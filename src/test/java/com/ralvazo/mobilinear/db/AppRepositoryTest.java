/*
 * Drives AppRepository's asynchronous operations with a Recorder that is both its listener and its
 * callback and also subscribes to the EventBus, so each test can check the order in which
 * callbacks and bus events arrive. take waits until at least the requested number of entries
 * exist, then returns and clears all of them. load waits for a non-null result and resets it to
 * null for the next call. onWebShortcutsRemoved and onAllowedAppsRemoved both record "removed".
 */
package com.ralvazo.mobilinear.db;

import static com.ralvazo.mobilinear.TestSupport.await;
import static org.junit.Assert.assertEquals;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.TestSupport;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import events.AllowedAppChangeEvent;
import events.AllowedAppsChangedEvent;
import events.ConfiguredWifiEvent;
import listeners.AllowedAppCallback;
import listeners.AllowedAppListener;

@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {

    /** Records, in order, the listener and callback calls and the bus events. */
    public static class Recorder implements AllowedAppListener, AllowedAppCallback {
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the latest delivered result, or null until the next one arrives.
         */
        Object loaded;

        public void onWebShortcutsSaved() { calls.add("saved"); }
        public void onWebShortcutsRemoved() { calls.add("removed"); }
        public void onFailure() { calls.add("failure"); }
        public void onWebShortcutsLoaded(List<HomeScreenApp> apps) { loaded = apps; }
        public void onWebShortcutNamesLoaded(List<String> names) { loaded = names; }
        public void onWebShortcutCountLoaded(Integer count) { loaded = count; }
        public void onAllowedAppsUpdated() { calls.add("updated"); }
        public void onAllowedAppsRemoved() { calls.add("removed"); }
        public void onAllowedAppsLoaded(List<WebsiteShortcut> sites) { loaded = sites; }
        public void onAllowedAppCountLoaded(Integer count) { loaded = count; }

        @Subscribe public void on(AllowedAppChangeEvent e) { calls.add("AllowedAppChangeEvent"); }
        @Subscribe public void on(AllowedAppsChangedEvent e) { calls.add("AllowedAppsChangedEvent"); }
        @Subscribe public void on(ConfiguredWifiEvent e) { loaded = e.getConfiguredWifis(); }

        List<String> take(int count) {
            // More entries than count may already be present, and all of them are returned and
            // cleared.
            await(() -> calls.size() >= count);
            List<String> taken = new ArrayList<>(calls);
            calls.clear();
            return taken;
        }

        Object load() {
            await(() -> loaded != null);
            Object value = loaded;
            loaded = null;
            return value;
        }
    }

    private final Recorder recorder = new Recorder();
    private AppRepository repository;

    @Before
    public void setUp() {
        TestSupport.resetStorage();
        repository = AppRepository.getInstance(MyApp.getContext());
        // Registered for each test and unregistered after it, so bus events from later tests never
        // reach an old recorder.
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void homeScreenAppsAreSavedListedCountedAndRemoved() {
        HomeScreenApp mail = new HomeScreenApp("com.example.mail", 1, "Mail");
        HomeScreenApp maps = new HomeScreenApp("com.example.maps", 2, "Maps");
        repository.saveWebShortcuts(recorder, Arrays.asList(mail, maps));
        // For home-screen apps, the bus event arrives before the listener's saved callback.
        assertEquals(Arrays.asList("AllowedAppChangeEvent", "saved"), recorder.take(2));

        repository.getWebShortcuts(recorder);
        assertEquals(Arrays.asList(mail, maps), recorder.load());
        repository.getWebShortcutNames(recorder);
        // Names are the package names, in the same order as the listing.
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), recorder.load());

        repository.removeWebShortcuts(recorder, Arrays.asList(maps));
        assertEquals(Arrays.asList("removed"), recorder.take(1));
        repository.getWebShortcutCount(recorder);
        assertEquals(1, recorder.load());
    }

    @Test
    public void homeScreenAppFailuresReachTheListener() {
        // app_package_name is NOT NULL, so the whole batch is refused.
        repository.saveWebShortcuts(recorder, Arrays.asList(new HomeScreenApp("Nameless", (String) null)));
        // Failure reaches onFailure, and no bus event follows it.
        assertEquals(Arrays.asList("failure"), recorder.take(1));

        repository.removeWebShortcuts(recorder, null);
        // Removing a null list reports failure and then removed, and the count of 0 shows that the
        // refused save earlier wrote nothing.
        assertEquals(Arrays.asList("failure", "removed"), recorder.take(2));
        assertEquals(0, (int) AppDatabase.getInstance().getWebShortcutDao().count().blockingGet());
    }

    @Test
    public void websiteShortcutsAreSavedListedCountedAndRemoved() {
        WebsiteShortcut news = new WebsiteShortcut(true, true, "https://news.example", "News");
        WebsiteShortcut shop = new WebsiteShortcut(true, false, "https://shop.example", "Shop");
        WebsiteShortcut wiki = new WebsiteShortcut(true, true, "https://wiki.example", "Wiki");
        repository.saveAllowedApp(recorder, news);
        // For website shortcuts the order is reversed: the callback comes first and the bus event
        // follows.
        assertEquals(Arrays.asList("updated", "AllowedAppsChangedEvent"), recorder.take(2));
        repository.saveAllowedApps(recorder, Arrays.asList(shop, wiki));
        assertEquals(Arrays.asList("updated", "AllowedAppsChangedEvent"), recorder.take(2));

        repository.getAllowedApps(recorder);
        // Shop is listed even though it is not visible, so the repository returns every stored
        // shortcut.
        assertEquals(Arrays.asList(news, shop, wiki), recorder.load());

        // deleteAllowedApp takes no callback, so the bus event is its only signal.
        repository.deleteAllowedApp(news);
        assertEquals(Arrays.asList("AllowedAppsChangedEvent"), recorder.take(1));
        repository.removeAllowedApps(recorder, Arrays.asList(shop));
        // Removing a list reports updated, then the bus event, then removed.
        assertEquals(Arrays.asList("updated", "AllowedAppsChangedEvent", "removed"), recorder.take(3));
        repository.getAllowedAppCount(recorder);
        assertEquals(1, recorder.load());
    }

    @Test
    public void websiteShortcutFailuresReachTheCallback() {
        // site_name is the NOT NULL primary key.
        repository.saveAllowedApp(recorder, new WebsiteShortcut(true, true, "https://x.example", null));
        // A failed save still posts the bus event, after the failure callback.
        assertEquals(Arrays.asList("failure", "AllowedAppsChangedEvent"), recorder.take(2));
        repository.saveAllowedApps(recorder, Arrays.asList(new WebsiteShortcut(true, true, "https://y.example", null)));
        assertEquals(Arrays.asList("failure", "AllowedAppsChangedEvent"), recorder.take(2));

        repository.removeAllowedApps(recorder, null);
        // A null removal list reports only the failure, with no bus event.
        assertEquals(Arrays.asList("failure"), recorder.take(1));
    }

    @Test
    public void savedWifiNamesArriveAsConfiguredWifiEvent() {
        repository.addWifi("Office");
        // addWifi has no callback, so the test polls the table directly.
        await(() -> AppDatabase.getInstance().getWifiDao().getAllWifiNames().blockingGet().contains("Office"));

        repository.fetchWifiList();
        // fetchWifiList answers only through a ConfiguredWifiEvent, which the recorder stores as
        // its loaded value.
        assertEquals(Arrays.asList("Office"), recorder.load());
    }
}

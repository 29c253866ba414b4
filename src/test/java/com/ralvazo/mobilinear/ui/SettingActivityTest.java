/*
 * Checks SettingActivity's app choices against what AppRepository stores. Rows list the installed
 * apps, with stored ones checked, and taps toggle the checks. The apply menu item saves the
 * checked package names, posts a SingleAppChangeEvent and opens MainActivity. Recorder both
 * answers repository callbacks and listens on EventBus, so after applying each test reads the
 * stored names back through the same repository.
 */
package com.ralvazo.mobilinear.ui;

import static com.ralvazo.mobilinear.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.TestSupport;
import com.ralvazo.mobilinear.common.WatchDogService;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import events.SingleAppChangeEvent;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final MyApp app = MyApp.getInstance();
    private SettingActivity activity;

    /** Records the stored package names and the single-app events. */
    public static class Recorder extends TestSupport.Saves {
        /**
         * stored is filled by the getWebShortcutNames callback; singleApp stays null until a
         * SingleAppChangeEvent arrives.
         */
        List<String> stored;
        Boolean singleApp;

        @Override
        public void onWebShortcutNamesLoaded(List<String> names) {
            stored = names;
        }

        @Subscribe
        public void on(SingleAppChangeEvent event) {
            singleApp = event.isEnabled();
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        TestSupport.resetStorage();
        // The static flag is cleared because it outlives a single test, and the single-app test
        // asserts that it turns true.
        WatchDogService.singleAppMode = false;
        EventBus.getDefault().register(recorder);
        TestSupport.install("com.example.mail", "Mail");
        TestSupport.install("com.example.maps", "Maps");
        TestSupport.install("com.example.news", "News");
        // Old is stored but not installed. After applying, the stored set holds only the checked
        // apps, so Old does not survive.
        AppRepository.getInstance(app).saveWebShortcuts(recorder, Arrays.asList(
                new HomeScreenApp("com.example.mail", 0, "Mail"), new HomeScreenApp("com.example.old", 1, "Old")));
        // Saving answers through a callback, so setup waits for the Saves answer counter to move
        // before any screen opens.
        await(() -> recorder.answers > 0);
    }

    private void open() {
        activity = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /** The rows' labels, each with "+" when checked. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (View row : TestSupport.rows(activity.findViewById(R.id.card_recycler_view))) {
            // For example "Mail+" for a checked Mail and "Maps" for an unchecked one.
            rows.add(((TextView) row.findViewById(R.id.app_label)).getText() + (((CheckBox) row.findViewById(R.id.app_chosen)).isChecked() ? "+" : ""));
        }
        return rows;
    }

    private void tap(String label) {
        // The row is found by its current label, "+" included, so unchecking Mail means tapping
        // "Mail+".
        TestSupport.rows(activity.findViewById(R.id.card_recycler_view)).get(rows().indexOf(label)).performClick();
    }

    /** Applies, waits for MainActivity to open, then reads what is stored; gives the started actions. */
    private List<String> applyAndAwaitMainActivity() {
        shadowOf(activity).clickMenuItem(R.id.apply);
        List<String> started = new ArrayList<>();
        await(() -> {
            // Each poll drains every started intent. It records the class name, or the action when
            // there is no component, such as the accessibility settings intent.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
            }
            return started.contains(MainActivity.class.getName());
        });
        // stored is cleared before the read, so the wait below sees a fresh answer and not the
        // value from setup.
        recorder.stored = null;
        AppRepository.getInstance(app).getWebShortcutNames(recorder);
        await(() -> recorder.stored != null);
        return started;
    }

    @Test
    public void chosenAppsAreExactlyThoseStored() {
        open();
        // Rows fill in after the activity opens, so the test waits for the stored Mail to show as
        // checked.
        await(() -> rows().contains("Mail+"));
        assertTrue(rows().containsAll(Arrays.asList("Mail+", "Maps", "News")));
        // Checking Maps and News and unchecking Mail must leave exactly those two packages stored,
        // with a false single-app event.
        tap("Maps");
        tap("News");
        tap("Mail+");
        applyAndAwaitMainActivity();
        assertEquals(new TreeSet<>(Arrays.asList("com.example.maps", "com.example.news")), new TreeSet<>(recorder.stored));
        assertEquals(false, recorder.singleApp);
    }

    @Test
    public void singleAppListSavesTheModeAndTheOneApp() {
        open();
        shadowOf(activity).clickMenuItem(R.id.single_app_mode);
        // The single_app_mode item starts a new SettingActivity intent, and the test builds the
        // screen from that intent.
        activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> rows().contains("News"));
        ((androidx.appcompat.widget.SwitchCompat) activity.findViewById(R.id.switchSingleApp)).setChecked(true);
        // In single-app mode only one row stays checked: tapping Maps and then News leaves just
        // News checked.
        tap("Maps");
        tap("News");
        assertTrue(rows().contains("News+") && rows().contains("Maps"));
        List<String> started = applyAndAwaitMainActivity();
        assertEquals(Arrays.asList("com.example.news"), recorder.stored);
        assertEquals(true, recorder.singleApp);
        assertTrue(WatchDogService.singleAppMode);
        assertTrue(AppPrefs.getBoolean(app, "isSingleAppModeActive", false));
        // A single-app apply also opens the accessibility settings screen, along with
        // MainActivity.
        assertTrue(started.contains(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}

package com.ralvazo.mobilinear.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.services.LimaxAccessibilityService;

import app.allowedlist.AllowedAppListFragment;
import app.allowedlist.QuickSettingsSheet;
import app.allowedlist.WebsiteGridFragment;

/**
 * The kiosk's home screen: the grid of allowed apps above the grid of website shortcuts, and a
 * toolbar action that opens the quick settings.
 */
public class AllowedAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allowed_app);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.allowed_apps, new AllowedAppListFragment())
                    .add(R.id.websites, new WebsiteGridFragment())
                    .commit();
        }
    }

    /** The lock that the exit dialog turned off comes back on with the home screen. */
    @Override
    protected void onResume() {
        super.onResume();
        LimaxAccessibilityService.lockEnabled = true;
    }

    /** The activity's title: a restored fragment may set it before the toolbar becomes the bar. */
    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.allowed_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.quick_settings) {
            new QuickSettingsSheet().show(getSupportFragmentManager(), "quickSettings");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Hosts one AppListFragment in R.id.app_list and hands the menu's apply action to it. The
 * isForSingleAppMode and fromSetup extras come from the starting intent and pass through
 * unchanged, into the fragment's arguments or into applySettings. The single-app action starts a
 * new copy of this same activity with isForSingleAppMode set and fromSetup carried over.
 */
package com.ralvazo.mobilinear.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvazo.mobilinear.R;

import app.allowedlist.AppListFragment;

/**
 * The administrator's choice of the allowed apps (or, with isForSingleAppMode, of the single app);
 * the apply action applies it, and the single-app action opens the choice of the single app.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the earlier one and another add would put a second fragment in the same
        // container.
        if (savedInstanceState == null) {
            AppListFragment fragment = new AppListFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("isForSingleAppMode", getIntent().getBooleanExtra("isForSingleAppMode", false));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.app_list, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply) {
            // The cast relies on onCreate having placed an AppListFragment in R.id.app_list.
            AppListFragment fragment = (AppListFragment) getSupportFragmentManager().findFragmentById(R.id.app_list);
            fragment.applySettings(getIntent().getBooleanExtra("fromSetup", false));
            return true;
        }
        if (item.getItemId() == R.id.single_app_mode) {
            // fromSetup is copied so the single-app screen calls applySettings with the same flag
            // as this one.
            startActivity(new Intent(this, SettingActivity.class).putExtra("isForSingleAppMode", true)
                    .putExtra("fromSetup", getIntent().getBooleanExtra("fromSetup", false)));
            return true;
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}

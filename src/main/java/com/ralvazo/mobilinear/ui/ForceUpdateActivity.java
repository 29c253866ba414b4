/*
 * Shows the update screen and, on the bound click, sends the user to this package's store listing.
 */
package com.ralvazo.mobilinear.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvazo.mobilinear.R;

/**
 * Tells that this version can't be used any more; its button opens the app's store page.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        // Binds the @OnClick method below to its view.
        ButterKnife.bind(this);
    }

    @OnClick
    void updateApp() {
        try {
            // If no app handles the store link, the ActivityNotFoundException falls back to the
            // store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException noStore) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}

package com.ralvazo.mobilinear;

import android.app.Application;
import android.content.Context;

/**
 * The application object; keeps itself so code without a context of its own can reach one.
 */
public class MyApp extends Application {

    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}

package com.valdatec.eschool;

import android.app.Application;
import android.content.Context;

import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.Common.DatabaseManager;

/**
 * Application class: keeps the application context for screens that start activities from it, and
 * sets up the shared database manager before any screen runs.
 */
public class AppClass extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DatabaseManager.initializeInstance(new DBController(this));
    }

    public static Context getContext() {
        return context;
    }
}

package com.lr.xiaojianke.di;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import dagger.hilt.android.HiltAndroidApp;

/**
 * The Hilt application. It keeps the activities registered with addActivity so that exit() can
 * finish them all.
 */
@HiltAndroidApp(Application.class)
public class MyApplication extends Hilt_MyApplication {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}

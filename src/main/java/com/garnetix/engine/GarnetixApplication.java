/*
 * Keeps the running Application as a static singleton, set in onCreate, and holds a list of
 * activities that finishActivities closes in one pass. AppController.exit goes through
 * finishActivities, so it reaches only activities that were passed to addActivity.
 */
package com.garnetix.engine;

import android.app.Activity;
import android.app.Application;

import com.garnetix.engine.controller.AppController;

import java.util.ArrayList;
import java.util.List;

public class GarnetixApplication extends Application
{
    public static GarnetixPlatform garnetixPlatformInstance;

    private static GarnetixApplication instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static GarnetixApplication getInstance()
    {
        // Null until the system has run onCreate.
        return instance;
    }

    public static AppController getGarnetixControllerInstance()
    {
        return AppController.getInstance();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }

    public void addActivity( Activity activity )
    {
        activities.add( activity );
    }

    public void finishActivities()
    {
        for ( Activity activity : activities )
        {
            activity.finish();
        }
        // Cleared after the loop, so a second call finishes nothing until activities are added
        // again.
        activities.clear();
    }
}

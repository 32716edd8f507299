/*
 * Application subclass that stores the application context in a static field when the process
 * starts; the other lifecycle overrides only forward to the superclass.
 */
package com.belrevex.ygzz;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class GameApplication extends Application 
{
    /**
     * Null until onCreate assigns it.
     */
    private static Context applicationContext = null;

    @Override
    public void onCreate() {
        applicationContext = this.getApplicationContext();

        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

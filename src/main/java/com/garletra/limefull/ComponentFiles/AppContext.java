/*
 * Lazily created singleton that holds the application Context. getContext returns null until
 * setContext is called, and setContext throws IllegalArgumentException for any context that is not
 * an Application, such as an Activity.
 */
package com.garletra.limefull.ComponentFiles;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

@SuppressLint("StaticFieldLeak")
public class AppContext {
    private static AppContext ourInstance;
    private Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (ourInstance == null) {
            ourInstance = new AppContext();
        }
        return ourInstance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("place app actContext");
        }
        this.context = context;
    }
}

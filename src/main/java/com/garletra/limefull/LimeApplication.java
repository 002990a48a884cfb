/*
 * Runs once when the process starts, before any activity. It stores the application in AppContext
 * and hands HttpRequest the header text HttpHeader builds from it.
 */
package com.garletra.limefull;

import android.app.Application;

import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.HttpsConnects.HttpHeader;
import com.garletra.limefull.HttpsConnects.HttpRequest;

public class LimeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setContext(this);
        HttpRequest.getInstance().setUserAgent(new HttpHeader().getHttpHeader(this));
    }
}

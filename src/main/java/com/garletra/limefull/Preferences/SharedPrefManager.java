/*
 * Keeps a login token in the private "shared_pref" preferences file behind a lazily created
 * singleton. userToken stores the token, getToken and isLoggedIn read it, and logout erases it. A
 * user counts as logged in whenever any token string is stored.
 */
package com.garletra.limefull.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "shared_pref";
    private static final String KEY_USER_TOKEN = "user_token";
    private static SharedPrefManager mInstance;

    /**
     * Static and set only by the constructor, so the context from the first getInstance call
     * serves every later call and any later context argument is ignored.
     */
    private static Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * synchronized so that two threads calling it first at the same time still create just one
     * instance.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SharedPrefManager(context);
        return mInstance;
    }

    public String getToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_TOKEN, null);

    }

    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_TOKEN, null) != null;

    }

    public boolean logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear drops every key in this preferences file, not only the token.
        editor.clear();
        editor.apply();

        // Always returns true, since apply reports no result to check.
        return true;
    }

    public boolean userToken(String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_TOKEN, token);
        editor.apply();

        return true;
    }
}

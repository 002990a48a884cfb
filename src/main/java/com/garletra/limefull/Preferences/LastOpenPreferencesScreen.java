/*
 * Remembers the last opened position as a string in a private preferences file; when nothing has
 * been saved yet, the position reads as "all".
 */
package com.garletra.limefull.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class LastOpenPreferencesScreen {
    private SharedPreferences sharedPreferences;
    private static final String pref_name = "startOpen";
    private static final String last_open_pos = "lastOpenPosition";

    public LastOpenPreferencesScreen(Context context){
        sharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    public String getLastOpen(){
        return sharedPreferences.getString(last_open_pos, "all");
    }

    public void setLastOpenPos(String position){
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString(last_open_pos, position);
        // apply makes the new position visible to getLastOpen at once and finishes the disk write
        // in the background.
        e.apply();
    }
}

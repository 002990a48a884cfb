/*
 * Saves a ScaleMode per channel name as its string form in a private preferences file and turns
 * the stored text back into a ScaleMode on read.
 */
package com.garletra.limefull.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.garletra.limefull.Data.ScaleMode;

public class ScaleChannelsPreferences {
    private SharedPreferences channelsSharedPreferences;
    private static final String CHANNELS_SCALE = "CHANNELS_SCALE";

    public ScaleChannelsPreferences(Context context){
        channelsSharedPreferences = context.getSharedPreferences(CHANNELS_SCALE, Context.MODE_PRIVATE);
    }

    public ScaleMode getScale(String channelName){
        // An unsaved channel falls back to ScaleIn's string, so the round trip relies on
        // ScaleMode.fromString accepting whatever ScaleMode.toString produces, including for the
        // saved values.
        return ScaleMode.fromString(channelsSharedPreferences.getString(channelName, ScaleMode.ScaleIn.toString()));

    }

    public void saveScale(String channelName, ScaleMode scale){
        channelsSharedPreferences.edit().putString(channelName, scale.toString()).apply();
    }
}

/*
 * Stores one integer aspect-ratio choice per channel name in a private preferences file, with the
 * channel name as the key; a channel with no saved value reads as 2.
 */
package com.garletra.limefull.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AspectRatioCannelsPreferences {
    private SharedPreferences channelsSharedPreferences;
    private static final String CHANNELS_ASPECT_RATIO = "CHANNELS_ASPECT_RATIO_V2";

    public AspectRatioCannelsPreferences(Context context){
        channelsSharedPreferences = context.getSharedPreferences(CHANNELS_ASPECT_RATIO, Context.MODE_PRIVATE);
    }

    public int getAspectRatio(String channelName){
        return channelsSharedPreferences.getInt(channelName, 2);
    }

    public void saveAspectRatio(String channelName, int aspectRatio){
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after already sees the new value.
        channelsSharedPreferences.edit().putInt(channelName, aspectRatio).apply();
    }
}

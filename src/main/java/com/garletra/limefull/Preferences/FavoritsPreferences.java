/*
 * Persists a set of favorite strings under a single key in a private preferences file, read back
 * whole by read and replaced whole by write.
 */
package com.garletra.limefull.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

public class FavoritsPreferences {
    private SharedPreferences favSharedPreferences;
    private static final String FAVORITS_NAME = "favoriteList";
    private static final String FAVOTIRS_KEY = "favorits";

    public FavoritsPreferences(Context context){
        favSharedPreferences = context.getSharedPreferences(FAVORITS_NAME, Context.MODE_PRIVATE);
    }

    public Set<String> read(){
        // Returns a new empty set when nothing is saved; a set that is returned should not be
        // changed in place, so edit a copy and pass it to write.
        return favSharedPreferences.getStringSet(FAVOTIRS_KEY, new LinkedHashSet<>());
    }

    public void write(Set<String> fav){
        // commit writes synchronously and blocks the calling thread until the store finishes,
        // unlike the apply calls in the other preference classes.
        favSharedPreferences.edit().putStringSet(FAVOTIRS_KEY, fav).commit();
    }
}

/*
 * Lazily created shared theme string, defaulting to "0", that notifies registered Observers
 * whenever it is set.
 */
package com.garletra.limefull.Data;

import java.util.Observable;

public class ThemesAppSetting extends Observable {
    private static ThemesAppSetting ourInstance;
    private String iThemes = "0";

    private ThemesAppSetting() {
    }

    public static ThemesAppSetting getInstance() {
        if (ourInstance == null) ourInstance = new ThemesAppSetting();
        return ourInstance;
    }

    public String getiThemes() {
        return iThemes;
    }

    public void setiThemes(String iThemes) {
        this.iThemes = iThemes;
        // Without setChanged first, notifyObservers would skip the observers; they are notified
        // even if the value is unchanged.
        setChanged();
        notifyObservers(iThemes);
    }
}

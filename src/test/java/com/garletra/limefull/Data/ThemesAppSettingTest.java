package com.garletra.limefull.Data;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class ThemesAppSettingTest {

    @Test
    public void observersGetEveryThemeSetEvenIfUnchanged() {
        final List<Object> seen = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                seen.add(arg);
            }
        };
        ThemesAppSetting.getInstance().addObserver(observer);
        ThemesAppSetting.getInstance().setiThemes("2");
        ThemesAppSetting.getInstance().setiThemes("2");
        ThemesAppSetting.getInstance().deleteObserver(observer);
        ThemesAppSetting.getInstance().setiThemes("0");
        assertEquals(asList((Object) "2", "2"), seen);
        assertEquals("0", ThemesAppSetting.getInstance().getiThemes());
    }
}

/*
 * Opens the personal data consent and privacy policy screens under each theme setting. It checks
 * the toolbar title, the heading the text starts with and the text color. The theme is shared, so
 * @After puts it back to "0" for later tests.
 */
package com.garletra.limefull.AppRepositories;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.garletra.limefull.Data.ThemesAppSetting;
import com.garletra.limefull.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextActivitiesTest {

    @After
    public void resetTheme() {
        ThemesAppSetting.getInstance().setiThemes("0");
    }

    @Test
    public void eachTextScreenShowsItsTextUnderItsToolbarInEveryTheme() {
        for (String theme : new String[]{"0", "1", "2"}) {
            ThemesAppSetting.getInstance().setiThemes(theme);
            check(Robolectric.setupActivity(PersonTextActivity.class), "Согласие на обработку персональных данных", theme);
            check(Robolectric.setupActivity(PrivacyPolicyTextActivity.class), "Политика конфиденциальности", theme);
        }
    }

    private static void check(AppCompatActivity activity, String heading, String theme) {
        // The toolbar must carry the activity's own title.
        assertEquals(activity.getTitle(), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TextView text = (TextView) activity.findViewById(R.id.text);
        // Only the start of the text is fixed.
        assertTrue(text.getText().toString().startsWith(heading));
        int selected = activity.getResources().getColor(R.color.selectedItem);
        // Under theme "0" the text must not use the selectedItem color; under "1" and "2" it must
        // use exactly that color.
        if (theme.equals("0"))
            assertNotEquals(selected, text.getCurrentTextColor());
        else
            assertEquals(selected, text.getCurrentTextColor());
    }
}

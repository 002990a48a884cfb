package com.garletra.limefull;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletra.limefull.Data.PacksSubs;
import com.garletra.limefull.Data.Subscription;
import com.garletra.limefull.Data.ThemesAppSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {

    @Before
    public void fillPacks() {
        // As DataUtils fills them from the playlist: id -> pack; the hidden one is not offered.
        LinkedHashMap<Integer, Subscription> packs = new LinkedHashMap<>();
        packs.put(1, new Subscription(1, "pack_kino", "Кино", "", new int[]{201}, 0, "149 ₽", "1 месяц", 0, false));
        packs.put(2, new Subscription(2, "pack_old", "Архивный", "", new int[]{202}, 1, "9 ₽", "1 день", 0, false));
        packs.put(3, new Subscription(3, "pack_all", "Всё включено", "", new int[]{201, 202}, 0, "199 ₽", "1 месяц", 0, false));
        PacksSubs.getInstance().setPacks(packs);
    }

    @After
    public void resetTheme() {
        ThemesAppSetting.getInstance().setiThemes("0");
    }

    private static ViewGroup packList(SubscriptionsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) activity.findViewById(R.id.subs_list);
    }

    @Test
    public void opensOnItsThemeAndListsTheOfferedPacks() {
        ThemesAppSetting.getInstance().setiThemes("2");
        SubscriptionsActivity activity = Robolectric.setupActivity(SubscriptionsActivity.class);
        assertEquals(R.style.AppTheme_Midnight, (int) shadowOf(activity).callGetThemeResId());
        ViewGroup list = packList(activity);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Всё включено", ((TextView) row.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("199 ₽", ((TextView) row.findViewById(R.id.pack_price)).getText().toString());
        assertEquals("1 месяц", ((TextView) row.findViewById(R.id.pack_term)).getText().toString());
    }

    @Test
    public void tapOnAPackRunsThePurchaseFlowThatFailsUnpaid() {
        SubscriptionsActivity activity = Robolectric.setupActivity(SubscriptionsActivity.class);
        packList(activity).getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.subscriptions_are_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsButtonShowsTheWebViewAndBackReturnsToTheList() {
        SubscriptionsActivity activity = Robolectric.setupActivity(SubscriptionsActivity.class);
        View content = activity.findViewById(R.id.contentSubscriptionsLayout);
        View web = activity.findViewById(R.id.subscriptions_web_view);
        activity.findViewById(R.id.if_subscription).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks SubscriptionsActivity on a playlist loaded before each test: the theme it opens under,
 * the rows of offered packs, and a tap that starts a purchase ending in a toast. It also covers
 * the terms web view with back navigation and a rebuilt list after a purchase broadcast once the
 * served data changed. The theme setting is shared, so it is reset to "0" after each test.
 */
package com.garletra.limefull;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletra.limefull.Data.ThemesAppSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {

    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void loadPlaylist() {
        // The packs come from the playlist data, so it is loaded before any activity starts.
        DataUtilsTest.load();
    }

    @After
    public void resetTheme() {
        ThemesAppSetting.getInstance().setiThemes("0");
    }

    private static ViewGroup packList(SubscriptionsActivity activity) {
        // Runs pending main looper work first so rows added through it are present.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) activity.findViewById(R.id.subs_list);
    }

    @Test
    public void opensOnItsThemeAndListsTheOfferedPacks() {
        ThemesAppSetting.getInstance().setiThemes("2");
        SubscriptionsActivity activity = Robolectric.setupActivity(SubscriptionsActivity.class);
        // Theme "2" opens the activity under AppTheme_Midnight.
        assertEquals(R.style.AppTheme_Midnight, (int) shadowOf(activity).callGetThemeResId());
        ViewGroup list = packList(activity);
        // Three packs are offered, and the third shows its name, price and term.
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("Всё включено", ((TextView) row.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("199 ₽", ((TextView) row.findViewById(R.id.pack_price)).getText().toString());
        assertEquals("1 месяц", ((TextView) row.findViewById(R.id.pack_term)).getText().toString());
    }

    @Test
    public void tapOnAPackRunsThePurchaseFlowThatFailsUnpaid() {
        SubscriptionsActivity activity = Robolectric.setupActivity(SubscriptionsActivity.class);
        // A tap on the first pack starts the purchase flow, which fails here and ends with the
        // subscriptions_are_not_available toast.
        packList(activity).getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.subscriptions_are_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsButtonShowsTheWebViewAndBackReturnsToTheList() {
        SubscriptionsActivity activity = Robolectric.setupActivity(SubscriptionsActivity.class);
        View content = activity.findViewById(R.id.contentSubscriptionsLayout);
        View web = activity.findViewById(R.id.subscriptions_web_view);
        // The if_subscription button hides the content and shows the web view.
        activity.findViewById(R.id.if_subscription).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        // The first back only closes the web view; the second finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistReloadAfterAPurchaseBroadcastRebuildsTheList() throws Exception {
        SubscriptionsActivity activity = Robolectric.setupActivity(SubscriptionsActivity.class);
        assertEquals(3, packList(activity).getChildCount());
        String data = new String(Files.readAllBytes(server.data), StandardCharsets.UTF_8);
        // Renames the pack "Кино" and sets hidden to 1 on the pack of channel 202, so the reload
        // should show one row fewer, with the renamed pack first.
        Files.write(server.data, data.replace("\"name\": \"Кино\"", "\"name\": \"Кино и сериалы\"")
                .replace("\"hidden\": 0, \"complex\": false, \"channels\": [202]", "\"hidden\": 1, \"complex\": false, \"channels\": [202]")
                .getBytes(StandardCharsets.UTF_8));

        // Calls the broadcast handler directly, which reloads the playlist from the edited data.
        activity.receivedBroadcast();
        ViewGroup list = packList(activity);
        // Polls every 20 ms for up to ten seconds; re-reading through packList runs the looper
        // each round.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() != 2 && System.currentTimeMillis() < end; list = packList(activity))
            Thread.sleep(20);
        assertEquals(2, list.getChildCount());
        assertEquals("Кино и сериалы", ((TextView) list.getChildAt(0).findViewById(R.id.pack_name)).getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentSubscriptionsLayout)).getChildCount());
    }
}

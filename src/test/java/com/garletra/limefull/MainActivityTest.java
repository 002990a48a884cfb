/*
 * Drives MainActivity against the local backend: the channel list and a tap that opens the player,
 * adding and removing a favourite across restarts, favourite changes of a logged-in user reaching
 * the server, a resend after a failed one, and the no-network snackbar. Helpers start the
 * activity, wait for the pager's adapter, and lay out the list of the all or favourites tab so its
 * rows exist as children.
 */
package com.garletra.limefull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garletra.limefull.ChannelsFolder.FavChannelsFragment;
import com.garletra.limefull.HttpsConnects.OkHttpClientWrapper;
import com.garletra.limefull.Preferences.SharedPrefManager;
import com.garletra.limefull.RegisterFolder.RegisterClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Up to 500 rounds of a 10 ms sleep and a main looper run, about five seconds. The activity is
     * returned even if the pager never gets its adapter, so a slow load shows up in the later
     * lookups.
     */
    private static MainActivity loaded(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    private static MainActivity start() throws InterruptedException {
        return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Takes the first fragment that is a FavChannelsFragment when favourites is true, or is not
     * one when false. Measuring and laying out at an exact 480 by 2000 makes the RecyclerView
     * create the rows that fit.
     */
    private static RecyclerView list(MainActivity activity, boolean favourites) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavChannelsFragment == favourites) {
                RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.channelsList);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list;
            }
        }
        throw new AssertionError("no tab");
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.channelName)).getText().toString());
        }
        return names;
    }

    private static boolean helpShown(MainActivity activity) {
        // The help text sits beside the favourites list under the same parent, and the tests
        // expect it visible exactly while the tab has no favourites.
        return ((View) list(activity, true).getParent()).findViewById(R.id.helpText).getVisibility() == View.VISIBLE;
    }

    @Test
    public void launcherListsThePlaylistInSortOrderAndATapOpensTheChannel() throws Exception {
        MainActivity activity = start();
        RecyclerView all = list(activity, false);
        // Matches the playlist's sorted ids 105, 157, 130, 201, 202, 301, so the second row is
        // channel 157.
        assertEquals(Arrays.asList("Первый", "Матч ТВ", "ТНТ", "Кино HD", "Детский мир", "World News"), names(all));

        all.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(157L, started.getLongExtra(VideoViewActivity.CHANNEL_ID, -1));
    }

    @Test
    public void favouriteAddedAndRemovedShowsOnItsTabAndSurvivesARestart() throws Exception {
        MainActivity activity = start();
        assertTrue(helpShown(activity));
        // The third row is channel 130; the change is applied only when the main looper runs,
        // hence the idle before reading the tab.
        list(activity, false).getChildAt(2).findViewById(R.id.channelFav).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("ТНТ"), names(list(activity, true)));
        assertFalse(helpShown(activity));

        // A new activity still lists it, so the favourite outlived the restart.
        activity = start();
        assertEquals(Arrays.asList("ТНТ"), names(list(activity, true)));
        list(activity, true).getChildAt(0).findViewById(R.id.channelFav).performClick();
        // Removing from the favourites tab first asks for confirmation, answered with the setYes
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.setYes).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list(activity, true).getChildCount());
        assertTrue(helpShown(activity));

        activity = start();
        assertEquals(0, list(activity, true).getChildCount());
    }

    /**
     * Registers a user on the local backend and stores the returned token, waiting up to ten
     * seconds for the callback.
     */
    private static void register() throws Exception {
        CompletableFuture<String> token = new CompletableFuture<>();
        RegisterClass.connectRegister((success, result) -> token.complete(result), "viewer@example.org", "secret1");
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userToken(token.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void favouriteChangesOfALoggedInUserReachTheServer() throws Exception {
        register();
        MainActivity activity = start();
        list(activity, false).getChildAt(2).findViewById(R.id.channelFav).performClick();
        awaitServerFavourites(Collections.singletonList(130L));

        // Lets the favourites tab show the new row before its star is tapped.
        shadowOf(getMainLooper()).idle();
        list(activity, true).getChildAt(0).findViewById(R.id.channelFav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setYes).performClick();
        awaitServerFavourites(Collections.<Long>emptyList());
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void favouriteTheServerFailedIsSentAgainHalfAMinuteLater() throws Exception {
        register();
        MainActivity activity = start();
        // Remembered so the app can be pointed back at the working backend after the tap.
        String backend = System.getProperty(OkHttpClientWrapper.SERVER_PROPERTY);
        AtomicInteger attempts = new AtomicInteger();
        // A server that drops every connection unanswered
        try (ServerSocket down = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Accepts each connection, reads the request line, counts the lines naming favorite
            // and closes the connection without a reply. Closing the ServerSocket at the end of
            // the try makes accept throw, which ends the thread.
            new Thread(() -> {
                try {
                    while (true) {
                        try (Socket socket = down.accept()) {
                            String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                            if (line != null && line.contains("favorite")) attempts.incrementAndGet();
                        }
                    }
                } catch (IOException e) {
                    // closed
                }
            }).start();
            System.setProperty(OkHttpClientWrapper.SERVER_PROPERTY, "http://127.0.0.1:" + down.getLocalPort());
            list(activity, false).getChildAt(2).findViewById(R.id.channelFav).performClick();
            // Gives the first send a second to reach the failing server.
            Thread.sleep(1000);
        }
        System.setProperty(OkHttpClientWrapper.SERVER_PROPERTY, backend);
        // The app may try at most twice in that second, and the resend is expected only later.
        assertTrue(attempts.get() + " attempts", attempts.get() <= 2);
        // Advancing the main looper clock half a minute runs the delayed resend, now against the
        // working backend.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        awaitServerFavourites(Collections.singletonList(130L));
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    private void awaitServerFavourites(List<Long> expected) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, and then asserts, so a timeout
        // reports the server's last list.
        for (int i = 0; i < 200 && !expected.equals(server.backend.getFavorites("viewer@example.org")); i++) Thread.sleep(50);
        assertEquals(expected, server.backend.getFavorites("viewer@example.org"));
    }

    @Test
    public void withNoNetworkASnackbarOffersARetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the active network and removes it so the activity starts offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Проверьте интернет-соединение", text.getText().toString());

        // With the network restored, the snackbar action retries the load, after which all six
        // channels are listed.
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(6, names(list(loaded(activity), false)).size());
    }
}

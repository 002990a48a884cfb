/*
 * Loads the playlist, then the teleprogramme of channel 130. It checks that the teleprogramme
 * reaches LOADED with nine days, that the current day and position point at the item airing now,
 * and that the telecast bus reported channel 130.
 */
package com.garletra.limefull.Data;

import android.os.Looper;

import com.garletra.limefull.BackendRule;
import com.garletra.limefull.Data.Teleprogramm.TelecastBus;
import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;
import com.garletra.limefull.DataUtils;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void loadedEpgPointsAtTheItemAiringNow() throws Exception {
        DataUtils.downloadPlaylist(true, new JSONArray(), (success, data) -> { });
        Channel channel = Channels.getInstance().getChannels().get(130L);
        List<Long> loaded = new ArrayList<>();
        TelecastBus.getInstance().getTelecastLoadedObservable().subscribe(loaded::add);

        channel.loadTeleprogramm();
        long deadline = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to ten seconds, running the main looper each round so work the
        // load posts there gets applied.
        while (channel.getAllDaysState() != Channel.State.LOADED && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Channel.State.LOADED, channel.getAllDaysState());
        assertEquals(9, channel.getTeleprogramms().size()); // 7 archive days, today, tomorrow
        TeleprogrammItem now = channel.getTeleprogramms().get(channel.getCurrentDay()).getData().get(channel.getCurrentPos());
        // Item times are compared in seconds since the epoch, with begin inclusive and end
        // exclusive.
        long seconds = System.currentTimeMillis() / 1000;
        assertTrue(now.getBegin() <= seconds && seconds < now.getEnd());
        // The subscriber collected ids from the bus, and the first one must be this channel.
        assertEquals(130L, (long) loaded.get(0));
    }
}

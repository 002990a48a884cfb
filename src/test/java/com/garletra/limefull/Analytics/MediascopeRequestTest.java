/*
 * Checks the analytics pings sent by MediascopeRequest and VitrinaRequest, as recorded by the
 * local test backend that BackendRule starts for each test. Each test fires one request and reads
 * the first ping the backend recorded.
 */
package com.garletra.limefull.Analytics;

import com.garletra.limefull.BackendRule;
import com.garletra.limefull.DataUtils;
import com.garletra.limefull.Data.Channels;

import org.json.JSONArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediascopeRequestTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void monitoringPingCarriesItsKeyValuePairs() throws Exception {
        MediascopeRequest request = new MediascopeRequest(RuntimeEnvironment.getApplication());
        request.setVcid(130);
        request.setEvtp(true);
        request.setIsShow(true);
        ArrayList<String[]> tracks = new ArrayList<>();
        tracks.add(new String[]{"window", "video"});
        // The two numbers come back as fts 100 and vts 160, the true evtp as "1", and each track
        // pair as a key and value, here window=video.
        request.request(true, 100, 160, tracks);

        Map<String, String> ping = firstPing();
        assertEquals("monitoring", ping.get("kind"));
        assertEquals("100", ping.get("fts"));
        assertEquals("160", ping.get("vts"));
        assertEquals("1", ping.get("evtp"));
        assertEquals("video", ping.get("window"));
        assertEquals("130", ping.get("vcid"));
        assertEquals("com.garletra.limefull", ping.get("app"));
    }

    @Test
    public void vitrinaPingNamesTheChannelModeAndEvent() throws Exception {
        // Fills Channels from the backend playlist so channel 130 exists; its address is what the
        // Vitrina ping sends as channel_id.
        DataUtils.downloadPlaylist(true, new JSONArray(), (success, data) -> { });
        new VitrinaRequest().request(130, 1, 2);
        Map<String, String> ping = firstPing();
        assertEquals("vitrina", ping.get("kind"));
        assertEquals(Channels.getInstance().getChannels().get(130L).getAddress(), ping.get("channel_id"));
        assertEquals("1", ping.get("mode_view"));
        assertEquals("2", ping.get("event_type"));
        assertEquals("com.garletra.limefull", ping.get("operator_id"));
    }

    /**
     * Polls every 50 ms for up to ten seconds, since the ping may land after the request call
     * returns; if none came, get(0) fails the test.
     */
    private Map<String, String> firstPing() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (server.backend.getPings().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50);
        return server.backend.getPings().get(0);
    }
}

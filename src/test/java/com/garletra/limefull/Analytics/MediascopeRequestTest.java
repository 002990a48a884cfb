package com.garletra.limefull.Analytics;

import com.garletra.limefull.BackendRule;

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
        request.request(true, 100, 160, tracks);

        long deadline = System.currentTimeMillis() + 10000;
        while (server.backend.getPings().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50);
        Map<String, String> ping = server.backend.getPings().get(0);
        assertEquals("monitoring", ping.get("kind"));
        assertEquals("100", ping.get("fts"));
        assertEquals("160", ping.get("vts"));
        assertEquals("1", ping.get("evtp"));
        assertEquals("video", ping.get("window"));
        assertEquals("130", ping.get("vcid"));
        assertEquals("com.garletra.limefull", ping.get("app"));
    }
}

/*
 * Checks what a playlist download from the local backend fills in, from ad order lists and preroll
 * settings to the ad flag and sorted channel ids. It also checks that checkHashSum reports the
 * playlist old once the served data changes.
 */
package com.garletra.limefull;

import com.AppFlags;
import com.garletra.limefull.Advertising.SettingsAds;
import com.garletra.limefull.Advertising.VideoAdsPrefs;
import com.garletra.limefull.Data.Channels;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Other tests share this helper. The flag is asserted right after the call, so the callback
     * must run with success before downloadPlaylist returns, and the one-element array lets the
     * lambda set it.
     */
    public static void load() {
        final boolean[] loaded = {false};
        DataUtils.downloadPlaylist(true, new JSONArray(), (success, data) -> loaded[0] = success);
        assertTrue(loaded[0]);
    }

    @Test
    public void playlistLoadFillsAdsSettingsAndChannels() {
        load();

        VideoAdsPrefs ads = VideoAdsPrefs.getInstance();
        assertEquals(Arrays.asList("yandex", "ima-device"), ads.getAdsOnlArray());
        assertEquals(Arrays.asList("ima-device", "yandex"), ads.getAdsArhArray());
        assertEquals(Arrays.asList("yandex", "ima"), ads.getCachedAds());
        assertEquals(15, SettingsAds.getInstance().getPrerollTimeout());
        assertEquals(3, SettingsAds.getInstance().getClickPreroll());
        assertTrue(AppFlags.adShow());
        assertEquals(Arrays.asList(105L, 157L, 130L, 201L, 202L, 301L), Channels.getInstance().getSortedIds());
        assertFalse(DataUtils.isPlaylistOld());
    }

    @Test
    public void hashIsOldOnceTheServerDataChanges() throws Exception {
        load();
        // Right after a load the served data matches, so the playlist is not old.
        assertFalse(DataUtils.checkHashSum().blockingGet());

        String data = new String(Files.readAllBytes(server.data), StandardCharsets.UTF_8);
        // Edits only the served copy; the app keeps its loaded playlist.
        Files.write(server.data, data.replace("\"playlist_ttl\": 3600", "\"playlist_ttl\": 1800").getBytes(StandardCharsets.UTF_8));

        assertTrue(DataUtils.checkHashSum().blockingGet());
    }
}

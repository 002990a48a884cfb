/*
 * Talks to the service over OkHttp and turns its JSON into the app's data singletons.
 * downloadPlaylist can first fetch the settings and fill SettingsData, SettingsAds, VideoAdsPrefs,
 * BannerAds, ApdExitFls and TechData. It then posts the purchased packs, parses the playlist into
 * categories, packs and channels, and records the load time and time zone. checkHashSum,
 * isPlaylistOld and isTimezoneChanged tell callers when a reload is due, and checkFavConnect sends
 * favourite changes asynchronously. Every blocking request goes through execute, which forces the
 * network and turns bad replies into IOException.
 */
package com.garletra.limefull;

import com.garletra.limefull.Advertising.ApdExitFls;
import com.garletra.limefull.Advertising.BannerAds;
import com.garletra.limefull.Advertising.SettingsAds;
import com.garletra.limefull.Advertising.VideoAdsPrefs;
import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.Data.Categories;
import com.garletra.limefull.Data.Category;
import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.PacksSubs;
import com.garletra.limefull.Data.Regions;
import com.garletra.limefull.Data.SettingsData;
import com.garletra.limefull.Data.Subscription;
import com.garletra.limefull.Data.TechData;
import com.garletra.limefull.Data.TemporaryData;
import com.garletra.limefull.HttpsConnects.HttpRequest;
import com.garletra.limefull.HttpsConnects.OkHttpClientWrapper;
import com.garletra.limefull.Preferences.SharedPrefManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the client settings and the playlist from the service and fills the data holders.
 */
public class DataUtils {

    /**
     * Zone offset (ms) in force at the last successful playlist load; null before it.
     */
    private static Integer loadedTimezoneOffset = null;

    /**
     * Blocks until done, so callers run it off the main thread. With loadSettings the client
     * settings are loaded first. purchasedPacks goes to the playlist request as it is. The callback
     * gets the playlist text on success, the error text otherwise.
     */
    public static void downloadPlaylist(boolean loadSettings, JSONArray purchasedPacks, DownloadPlaylistCallbackNew callback) {
        // Any IOException or JSONException from any step ends here, so the callback runs once,
        // either with success or with the error text.
        try {
            // Unix seconds, appended to both request URLs.
            long t = System.currentTimeMillis() / 1000L;
            if (loadSettings) {
                // Settings go first; if they fail, the playlist is not requested.
                fillSettings(new JSONObject(execute(new Request.Builder().url(HttpRequest.URL_SETTING_API + t))));
            }
            // The purchased packs go as one form field holding the JSON array text.
            FormBody body = new FormBody.Builder().add("packs", purchasedPacks.toString()).build();
            String playlist = execute(new Request.Builder().url(HttpRequest.URL_PLAYLIST + t).post(body));
            fillPlaylist(new JSONObject(playlist));
            // The load time and zone are recorded only after parsing has succeeded.
            TemporaryData.getInstance().setLastPlaylistSuccessfulLoadTime(System.currentTimeMillis());
            // Stored as an offset in ms, the same unit currentTimezoneOffset returns.
            loadedTimezoneOffset = currentTimezoneOffset();
            callback.callback(true, playlist);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // e.toString() gives the exception class and message, which reach the callback as
            // data.
            callback.callback(false, e.toString());
        }
    }

    /**
     * Emits true when the service no longer has the settings hash stored by the last load.
     */
    public static Single<Boolean> checkHashSum() {
        // Deferred: the request runs on whatever scheduler the subscriber picks, and any exception
        // becomes the Single's error.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The stored hash is appended to the URL as it is.
                String answer = execute(new Request.Builder()
                        .url(HttpRequest.URL_SETTING_API_HASH + SettingsData.getInstance().getHashSum()));
                // A reply of {"actual": true} means the hash still matches, so this gives false.
                return !new JSONObject(answer).getBoolean("actual");
            }
        });
    }

    /**
     * True before the first load and once the validity time given by the settings has passed.
     */
    public static boolean isPlaylistOld() {
        // Example: a load at 12:00 with playlist_ttl 3600 sets valit_time to 13:00, and after that
        // this returns true.
        return TemporaryData.getInstance().getLastPlaylistSuccessfulLoadTime() == 0
                || System.currentTimeMillis() > SettingsData.getInstance().getValit_time();
    }

    public static boolean isTimezoneChanged() {
        // The boxed Integer is unboxed and compared with the int by value. This is false until the
        // first successful load.
        return loadedTimezoneOffset != null && loadedTimezoneOffset != currentTimezoneOffset();
    }

    /**
     * Takes the current zone as the loaded one, so the change is reported once.
     */
    public static void onTimezoneChanged() {
        loadedTimezoneOffset = currentTimezoneOffset();
    }

    /**
     * Posts the favourite changes (a JSON array of {act, id}) with the user's X-Token. status_work
     * is false only when the service could not be reached.
     */
    public static void checkFavConnect(String json, final FavConnectCallback callback) {
        // String.valueOf turns a null token into the text "null" in the header.
        String token = SharedPrefManager.getInstance(AppContext.getInstance().getContext()).getToken();
        Request request = new Request.Builder()
                .url(HttpRequest.URL_FAVORITE)
                .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent().toString())
                .addHeader("X-Token", String.valueOf(token))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        // Asynchronous; the callback runs on an OkHttp thread, not on the main thread.
        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.callback(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any HTTP reply, even an error code, counts as reached; the body is only closed,
                // never read.
                response.close();
                callback.callback(true);
            }
        });
    }

    /**
     * The offset includes daylight saving, so a DST switch also counts as a zone change.
     */
    private static int currentTimezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /**
     * Adds the User-Agent header and forces the network on every blocking call, so no cached reply
     * is used.
     */
    private static String execute(Request.Builder builder) throws IOException {
        Request request = builder
                .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent().toString())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        // try-with-resources closes the response on every path, including the throw below.
        try (Response response = OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // The message holds the URL path and the status code, for example ending in "HTTP
                // 500".
                throw new IOException(request.url().encodedPath() + ": HTTP " + response.code());
            }
            // string() reads the whole body before the response is closed.
            return response.body().string();
        }
    }

    /**
     * Each value is written as soon as it is read, so a missing key part way through leaves the
     * earlier settings changed and the later ones as before.
     */
    private static void fillSettings(JSONObject json) throws JSONException {
        SettingsData settings = SettingsData.getInstance();
        settings.setHashSum(json.getString("hash"));
        // playlist_ttl is in seconds, so the expiry is now plus ttl × 1000 ms; for example, 3600
        // gives one hour ahead.
        settings.setValit_time(System.currentTimeMillis() + json.getLong("playlist_ttl") * 1000L);
        settings.setMin_version(json.getInt("min_version"));
        settings.setShare_app(json.getString("share_app"));
        settings.setRatingDialogTimeout(json.getLong("rating_timeout"));
        // LinkedHashMap keeps the service's key order.
        LinkedHashMap<Integer, String> quality = new LinkedHashMap<>();
        JSONObject qualityJson = json.getJSONObject("quality");
        // Keys are numeric strings turned into quality ids. A non-numeric key throws
        // NumberFormatException, which is not among the exceptions downloadPlaylist catches.
        for (Iterator<String> keys = qualityJson.keys(); keys.hasNext(); ) {
            String key = keys.next();
            quality.put(Integer.valueOf(key), qualityJson.getString(key));
        }
        settings.setQuality(quality);
        LinkedHashMap<Long, Regions> regions = new LinkedHashMap<>();
        JSONArray regionsJson = json.getJSONArray("regions");
        for (int i = 0; i < regionsJson.length(); i++) {
            JSONObject region = regionsJson.getJSONObject(i);
            // A repeated region id replaces the earlier value but keeps its first position in the
            // map.
            regions.put(region.getLong("id"), new Regions(region.getLong("id"), region.getString("name"), region.getString("channel")));
        }
        settings.setRegionals(regions);

        JSONObject ads = json.getJSONObject("ads");
        // These three may be JSON null and then become Java null; the other ad keys are required
        // and throw when missing.
        settings.setImaParams(stringOrNull(ads, "ima_url"));
        settings.setVast_tag(stringOrNull(ads, "vast_tag"));
        settings.setYandexParams(stringOrNull(ads, "partner_id"));
        settings.setImaCacheEnabled(ads.getBoolean("ima_cache"));
        settings.setImaDeviceCacheEnabled(ads.getBoolean("ima_device_cache"));
        settings.setYandexCacheEnabled(ads.getBoolean("yandex_cache"));
        SettingsAds settingsAds = SettingsAds.getInstance();
        settingsAds.setShowAdsSync(ads.getBoolean("show"));
        settingsAds.setSkipFist(ads.getBoolean("skip_first"));
        settingsAds.setPrerollTimeout(ads.getInt("preroll_timeout"), ads.getInt("preroll_clicks"));
        settingsAds.setAdPreloadCount(ads.getInt("preload_count"));
        settingsAds.setAdPreloadTimer(ads.getInt("preload_timer"));
        settingsAds.setAdPreloadBlockTimeout(ads.getInt("preload_block_timeout"));
        settingsAds.setInterstitialTimer(ads.getInt("interstitial_timer"));
        settingsAds.setYandexMinApi(ads.getInt("yandex_min_api"));
        // Three ad lists, passed in the order archive, online, cached.
        VideoAdsPrefs.getInstance().setAdsArray(strings(ads.getJSONArray("archive")),
                strings(ads.getJSONArray("online")), strings(ads.getJSONArray("cached")));

        JSONObject banners = json.getJSONObject("banners");
        BannerAds bannerAds = BannerAds.getInstance();
        bannerAds.setLandAdMobs(banners.getInt("land_admob"));
        bannerAds.setLandYandex(banners.getInt("land_yandex"));
        bannerAds.setPortAdMobs(banners.getInt("port_admob"));
        bannerAds.setPortYandex(banners.getInt("port_yandex"));
        bannerAds.setPaddingLand(banners.getBoolean("padding_land"));
        bannerAds.setPaddingPort(banners.getBoolean("padding_port"));

        JSONObject apdExit = json.getJSONObject("apd_exit");
        ApdExitFls.getInstance().setEnabled(apdExit.getBoolean("enabled"));
        ApdExitFls.getInstance().setTime(apdExit.getInt("time"));

        // The service tells what it saw of the client; device-side values are kept.
        JSONObject tech = json.getJSONObject("tech");
        TechData techData = TechData.getInstance();
        techData.setTechData(tech.getString("client_ip"), tech.getString("server"), tech.getString("date_time"),
                tech.getString("user_agent"), tech.getString("org"), tech.getString("location"),
                techData.getMacAddress(), techData.getAdvertisingID());
    }

    private static void fillPlaylist(JSONObject json) throws JSONException {
        LinkedHashMap<Integer, Category> categories = new LinkedHashMap<>();
        // Categories, packs and channels are each required arrays; a missing one throws
        // JSONException.
        JSONArray categoriesJson = json.getJSONArray("categories");
        for (int i = 0; i < categoriesJson.length(); i++) {
            JSONObject c = categoriesJson.getJSONObject(i);
            // Keyed by category id, so a duplicate id keeps the later value.
            categories.put(c.getInt("id"), new Category(c.getInt("id"), c.getString("identifier"),
                    c.getString("name_ru"), c.getString("name_en"), c.getInt("sort")));
        }

        LinkedHashMap<Integer, Subscription> packs = new LinkedHashMap<>();
        ArrayList<Integer> packComplex = new ArrayList<>();
        JSONArray packsJson = json.getJSONArray("packs");
        for (int i = 0; i < packsJson.length(); i++) {
            JSONObject p = packsJson.getJSONObject(i);
            JSONArray channelsJson = p.getJSONArray("channels");
            // The pack's channel ids, in playlist order.
            int[] channelIds = new int[channelsJson.length()];
            for (int j = 0; j < channelIds.length; j++) {
                channelIds[j] = channelsJson.getInt(j);
            }
            // The id is read as a long for the Subscription and as an int for the map key.
            packs.put(p.getInt("id"), new Subscription(p.getLong("id"), p.getString("sku"), p.getString("name"),
                    p.getString("description"), channelIds, p.getInt("hidden"), p.getString("price"),
                    p.getString("duration"), p.getInt("adult"), p.getBoolean("paid")));
            // Complex packs are also listed by id in packComplex.
            if (p.getBoolean("complex")) packComplex.add(p.getInt("id"));
        }

        LinkedHashMap<Long, Channel> channels = new LinkedHashMap<>();
        JSONArray channelsJson = json.getJSONArray("channels");
        for (int i = 0; i < channelsJson.length(); i++) {
            JSONObject o = channelsJson.getJSONObject(i);
            // A plain unmanaged Channel; the realmSet$ calls just assign its fields.
            Channel channel = new Channel();
            channel.realmSet$id(o.getLong("id"));
            channel.realmSet$name_ru(o.getString("name_ru"));
            channel.realmSet$address(o.getString("address"));
            channel.realmSet$url_image(o.getString("url_image"));
            channel.realmSet$livePath(o.getString("live_path"));
            channel.realmSet$livePathCDN(o.getString("live_path_cdn"));
            channel.realmSet$archivePath(o.getString("archive_path"));
            // JSON arrays are flattened to comma strings, so [3, 7] becomes "3,7", which
            // Channel.split reverses.
            channel.realmSet$packsString(joined(o.getJSONArray("packs")));
            channel.realmSet$packs_nameString(joined(o.getJSONArray("packs_name")));
            channel.realmSet$categoriesString(joined(o.getJSONArray("categories")));
            channel.realmSet$qualityString(joined(o.getJSONArray("quality")));
            channel.realmSet$aspectRatio((float) o.getDouble("aspect_ratio"));
            // getInt never yields null, so every parsed channel has a day count.
            channel.realmSet$day_archive(o.getInt("day_archive"));
            channel.realmSet$withArchive(o.getBoolean("with_archive"));
            channel.realmSet$hasEpg(o.getBoolean("has_epg"));
            channel.realmSet$isForeing(o.getBoolean("foreign"));
            channel.realmSet$promo(o.getBoolean("promo"));
            channel.realmSet$regional(o.getInt("regional"));
            channel.realmSet$sort(o.getInt("sort"));
            channel.realmSet$available(o.getInt("available"));
            // A repeated channel id overwrites the earlier one.
            channels.put(channel.getId(), channel);
        }

        // The holders are set only after all three sections have parsed, so a JSON error leaves
        // the previous playlist in place.
        Categories.getInstance().setCategories(categories);
        PacksSubs.getInstance().setPacks(packs);
        PacksSubs.getInstance().setPacksComplex(packComplex);
        // Channels go last; setChannels rebuilds the sorted id list at the same time.
        Channels.getInstance().setChannels(channels);
    }

    private static String stringOrNull(JSONObject json, String key) throws JSONException {
        // isNull covers both a missing key and an explicit JSON null.
        return json.isNull(key) ? null : json.getString(key);
    }

    private static ArrayList<String> strings(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * No separator goes before the first item, so [5] gives "5".
     */
    private static String joined(JSONArray array) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (i > 0) sb.append(",");
            sb.append(array.getString(i));
        }
        return sb.toString();
    }

    public interface DownloadPlaylistCallbackNew {
        void callback(boolean success, String data);
    }

    public interface FavConnectCallback {
        void callback(boolean status_work);
    }
}

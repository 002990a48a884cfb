/*
 * Holds one playlist channel as a plain object outside any Realm, with list fields stored as
 * comma-separated strings that split turns back into lists. DataUtils fills it through the
 * realmSet$ methods, and the public getters read through realmGet$. The channel also owns its
 * programme guide: loadTeleprogramm fetches every day over Retrofit, tracks progress in
 * allDaysState, stores the days in teleprogramms and tells TelecastBus. findCurrent then locates
 * the item airing now in the stored days.
 */
package com.garletra.limefull.Data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.Data.Teleprogramm.TelecastBus;
import com.garletra.limefull.Data.Teleprogramm.Teleprogramm;
import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;
import com.garletra.limefull.HttpsConnects.HttpRequest;
import com.garletra.limefull.HttpsConnects.OkHttpClientWrapper;
import com.garletra.limefull.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import io.realm.ChannelRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One channel of the playlist, used unmanaged. List fields are kept as comma-separated strings.
 */
public class Channel extends RealmObject implements ChannelRealmProxyInterface {

    /**
     * The programme guide of all days: not loaded, on its way, or loaded.
     */
    public enum State {
        NOT_LOADED,
        LOADING,
        LOADED
    }

    /**
     * One Retrofit API is shared by all channels and created on first use by getApi.
     */
    private static LimeHDTVAPI api;

    @PrimaryKey
    private long id;
    private String name_ru;
    private String livePath;
    private String livePathCDN;
    private String address;
    private String url_image;
    private String packsString;
    private String packs_nameString;
    private String categoriesString;
    private boolean promo;
    private boolean favorites;
    private Integer day_archive;
    private boolean withArchive;
    private boolean isForeing;
    private int sort;
    private String archivePath;
    private int available;
    private String qualityString;
    private int regional;
    private float aspectRatio;
    private boolean hasEpg;

    @Ignore
    private ArrayList<Teleprogramm> teleprogramms = null;
    @Ignore
    private State allDaysState = State.NOT_LOADED;

    public Channel() {
        // Only a Realm proxy subclass needs its object context injected; a plain new Channel()
        // skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public String getName_ru() {
        return realmGet$name_ru();
    }

    public String getLivePath() {
        return realmGet$livePath();
    }

    public String getLivePathCDN() {
        return realmGet$livePathCDN();
    }

    /**
     * Ends with "/": the player appends "index-<begin>-<duration>".
     */
    public String getArchivePath() {
        return realmGet$archivePath();
    }

    public String getAddress() {
        return realmGet$address();
    }

    public String getUrl_image() {
        return realmGet$url_image();
    }

    /**
     * 1 when the channel may be watched with the packs the playlist was asked with, else 0.
     */
    public int getAvailable() {
        return realmGet$available();
    }

    public boolean isWithArchive() {
        return realmGet$withArchive();
    }

    /**
     * The earliest moment (ms) the archive still holds: now minus day_archive days. Callers
     * compare a telecast's end in ms with it.
     */
    public long getDay_archive() {
        // Boxed Integer, so the value can be null.
        Integer days = realmGet$day_archive();
        // A null day_archive counts as 0 days, which gives now. Example: 3 days gives now minus
        // 259,200,000 ms. The 24L keeps the product in long arithmetic.
        return System.currentTimeMillis() - (days == null ? 0 : days) * 24L * 3600L * 1000L;
    }

    public boolean hasEpg() {
        return realmGet$hasEpg();
    }

    public boolean isForeing() {
        return realmGet$isForeing();
    }

    public float getAspectRatio() {
        return realmGet$aspectRatio();
    }

    /**
     * Quality ids in the order the playlist listed them.
     */
    public ArrayList<Integer> getQuality() {
        ArrayList<Integer> quality = new ArrayList<>();
        for (String s : split(realmGet$qualityString())) {
            // Integer.valueOf throws NumberFormatException on any non-numeric entry; split has
            // already dropped empty entries.
            quality.add(Integer.valueOf(s));
        }
        return quality;
    }

    /**
     * Ids of the packs that hold this channel; empty for a free channel.
     */
    public ArrayList<String> getPacks() {
        return split(realmGet$packsString());
    }

    /**
     * One Teleprogramm per day, oldest first; null until loadTeleprogramm has succeeded.
     */
    public ArrayList<Teleprogramm> getTeleprogramms() {
        return teleprogramms;
    }

    public State getAllDaysState() {
        return allDaysState;
    }

    /**
     * The day of the item airing now (or of the last item begun before now).
     */
    public int getCurrentDay() {
        // Each call runs findCurrent anew against the current time.
        return findCurrent()[0];
    }

    /**
     * The position, within getCurrentDay(), of the item airing now.
     */
    public int getCurrentPos() {
        return findCurrent()[1];
    }

    private int[] findCurrent() {
        // {0, 0} is returned when there is no guide or when no item has begun yet.
        int[] found = {0, 0};
        if (teleprogramms == null) return found;
        // Compared with item begin and end as seconds since the epoch.
        long now = System.currentTimeMillis() / 1000L;
        for (int day = 0; day < teleprogramms.size(); day++) {
            List<TeleprogrammItem> items = teleprogramms.get(day).getData();
            // A day with null data is skipped.
            for (int pos = 0; items != null && pos < items.size(); pos++) {
                // Remembers the latest item begun by now and stops at the first one still running.
                // Example: with items 10:00–11:00 and 11:00–12:00 and now 11:30, the first item is
                // recorded but has ended, so the second is recorded and returned.
                if (items.get(pos).getBegin() <= now) {
                    found = new int[]{day, pos};
                    if (now < items.get(pos).getEnd()) return found;
                }
            }
        }
        // After the loop, the last item begun is returned even if it has ended, for example in a
        // gap after the guide's last item.
        return found;
    }

    /**
     * Asks the epg of all days around now; on success stores them and tells TelecastBus. The
     * callback runs on the main thread.
     */
    public void loadTeleprogramm() {
        // Only a request already in flight is skipped; a LOADED guide is fetched again.
        if (allDaysState == State.LOADING) return;
        allDaysState = State.LOADING;
        // The context comes from the AppContext singleton, so this can run outside any Activity.
        Context context = AppContext.getInstance().getContext();
        String region = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_regional), null);
        // One timestamp feeds every argument, so the offsets and the time agree.
        long now = System.currentTimeMillis();
        // Sends the channel id, now in seconds, the Moscow and device UTC offsets in whole hours,
        // the region and the user agent. Integer division truncates the offsets, so +5:30 gives
        // 19,800,000 / 3,600,000 = 5.
        getApi().getTeleprogrammList(
                realmGet$id(),
                (int) (now / 1000L),
                TimeZone.getTimeZone("Europe/Moscow").getOffset(now) / 3600000,
                TimeZone.getDefault().getOffset(now) / 3600000,
                region,
                HttpRequest.getInstance().getUserAgent().toString())
                .enqueue(new Callback<List<Teleprogramm>>() {
                    @Override
                    public void onResponse(Call<List<Teleprogramm>> call, Response<List<Teleprogramm>> response) {
                        // A non-2xx reply or an empty body resets the state so a later call can
                        // retry; any old guide is kept.
                        if (response.isSuccessful() && response.body() != null) {
                            // The body is copied into a new list before each day is tagged with
                            // this channel's id.
                            teleprogramms = new ArrayList<>(response.body());
                            for (Teleprogramm teleprogramm : teleprogramms) {
                                teleprogramm.setChannelId(realmGet$id());
                            }
                            // State becomes LOADED before TelecastBus is told, so listeners see
                            // the new guide.
                            allDaysState = State.LOADED;
                            TelecastBus.getInstance().notifyTelecastLoaded(realmGet$id());
                        } else {
                            allDaysState = State.NOT_LOADED;
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Teleprogramm>> call, Throwable t) {
                        // A network failure also returns to NOT_LOADED, allowing the next call to
                        // retry.
                        allDaysState = State.NOT_LOADED;
                    }
                });
    }

    /**
     * synchronized so two threads cannot both build the API on first use.
     */
    private static synchronized LimeHDTVAPI getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(HttpRequest.ROOT_URL)
                    .client(OkHttpClientWrapper.getInstance().getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(LimeHDTVAPI.class);
        }
        return api;
    }

    /**
     * Reverses DataUtils.joined: splits on commas and drops empty pieces, so null gives an empty
     * list and "1,,2" gives [1, 2].
     */
    private static ArrayList<String> split(String joined) {
        ArrayList<String> list = new ArrayList<>();
        if (joined == null) return list;
        for (String s : joined.split(",")) {
            if (!s.isEmpty()) list.add(s);
        }
        return list;
    }

    /**
     * The realmGet$ and realmSet$ pairs are plain field accessors here, used by the getters above
     * and by the playlist parser.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public String realmGet$name_ru() {
        return name_ru;
    }

    @Override
    public void realmSet$name_ru(String value) {
        name_ru = value;
    }

    @Override
    public String realmGet$livePath() {
        return livePath;
    }

    @Override
    public void realmSet$livePath(String value) {
        livePath = value;
    }

    @Override
    public String realmGet$livePathCDN() {
        return livePathCDN;
    }

    @Override
    public void realmSet$livePathCDN(String value) {
        livePathCDN = value;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String value) {
        address = value;
    }

    @Override
    public String realmGet$url_image() {
        return url_image;
    }

    @Override
    public void realmSet$url_image(String value) {
        url_image = value;
    }

    @Override
    public String realmGet$packsString() {
        return packsString;
    }

    @Override
    public void realmSet$packsString(String value) {
        packsString = value;
    }

    @Override
    public String realmGet$packs_nameString() {
        return packs_nameString;
    }

    @Override
    public void realmSet$packs_nameString(String value) {
        packs_nameString = value;
    }

    @Override
    public String realmGet$categoriesString() {
        return categoriesString;
    }

    @Override
    public void realmSet$categoriesString(String value) {
        categoriesString = value;
    }

    @Override
    public boolean realmGet$promo() {
        return promo;
    }

    @Override
    public void realmSet$promo(boolean value) {
        promo = value;
    }

    @Override
    public boolean realmGet$favorites() {
        return favorites;
    }

    @Override
    public void realmSet$favorites(boolean value) {
        favorites = value;
    }

    @Override
    public Integer realmGet$day_archive() {
        return day_archive;
    }

    @Override
    public void realmSet$day_archive(Integer value) {
        day_archive = value;
    }

    @Override
    public boolean realmGet$withArchive() {
        return withArchive;
    }

    @Override
    public void realmSet$withArchive(boolean value) {
        withArchive = value;
    }

    @Override
    public boolean realmGet$isForeing() {
        return isForeing;
    }

    @Override
    public void realmSet$isForeing(boolean value) {
        isForeing = value;
    }

    @Override
    public int realmGet$sort() {
        return sort;
    }

    @Override
    public void realmSet$sort(int value) {
        sort = value;
    }

    @Override
    public String realmGet$archivePath() {
        return archivePath;
    }

    @Override
    public void realmSet$archivePath(String value) {
        archivePath = value;
    }

    @Override
    public int realmGet$available() {
        return available;
    }

    @Override
    public void realmSet$available(int value) {
        available = value;
    }

    @Override
    public String realmGet$qualityString() {
        return qualityString;
    }

    @Override
    public void realmSet$qualityString(String value) {
        qualityString = value;
    }

    @Override
    public int realmGet$regional() {
        return regional;
    }

    @Override
    public void realmSet$regional(int value) {
        regional = value;
    }

    @Override
    public float realmGet$aspectRatio() {
        return aspectRatio;
    }

    @Override
    public void realmSet$aspectRatio(float value) {
        aspectRatio = value;
    }

    @Override
    public boolean realmGet$hasEpg() {
        return hasEpg;
    }

    @Override
    public void realmSet$hasEpg(boolean value) {
        hasEpg = value;
    }
}

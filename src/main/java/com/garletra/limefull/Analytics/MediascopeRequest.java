/*
 * Builds one-way statistics pings as plain HTTP GET URLs and sends them, either to an external
 * counter host or to the app's own monitoring host. A caller first sets up the instance through
 * setVcid, setEvtp and setIsShow, which fill the fields that generateRequest reads. request then
 * builds the URL and queues it on the shared OkHttp client without waiting for it. setVcid also
 * decides whether the external ping is sent at all: an id it does not recognise turns that ping
 * off for this instance, while the own-host ping is built for any id.
 */
package com.garletra.limefull.Analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.Data.TechData;
import com.garletra.limefull.HttpsConnects.HttpRequest;
import com.garletra.limefull.HttpsConnects.OkHttpClientWrapper;
import com.garletra.limefull.Preferences.SharedPrefManager;
import com.garletra.limefull.R;
import com.garletra.limefull.Utils.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MediascopeRequest {
    private static final String LOG_TAG = "lhd_monitrequest";

    /**
     * Read only by the own-host branch: when true, the start and ping timestamps and the event
     * type lead its key list.
     */
    private boolean isShow;
    /**
     * Holds "1" or "0" from setEvtp; if it is never set, it stays null and StringBuilder appends
     * the text "null".
     */
    private String evtp;
    /**
     * vcid is the external id picked by setVcid's table, while ourVcid keeps the caller's id as
     * given.
     */
    private String vcid;
    private String ourVcid;
    private String tmsec, accountName;

    /**
     * Starts true; only setVcid's default branch changes it, and nothing in this class sets it
     * back.
     */
    private boolean needToSendMediascope = true;

    Context context;

    public MediascopeRequest(Context context) {
        this.context = context;
    }

    //генерирует строку запроса к своей статистике или к Медиаскопу
    private String generateRequest(boolean isMonit, long startTimeStamp, long pingTimeStamp, @Nullable ArrayList<String[]> tracks) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        // When external pings are off this branch returns null, which request takes as "send
        // nothing".
        if (!isMonit) {
            if (!needToSendMediascope) {
                return null;
            }
            // Between the two ** markers the URL carries colon-joined key:value pairs; the account
            // name then becomes a path segment, e.g.
            // **tnt_tv/ru/UTF-8/tmsec=tnt_tnt-hb30-infolink/.
            sb.append("www.tns-counter.ru/V13a**");
                sb.append("catid:");
                sb.append("35");
            sb.append(":vcid:");
                sb.append(vcid);
            sb.append(":vcver:");
                sb.append("0");
            sb.append(":fts:");
                sb.append(startTimeStamp);
            sb.append(":vts:");
                sb.append(pingTimeStamp);
            sb.append(":evtp:");
                sb.append(evtp);
            sb.append(":dvtp:");
                sb.append("3");
            sb.append(":adid:");
                // Reads the device id through the app-wide context, not the one given to the
                // constructor.
                sb.append(Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            sb.append(":advid:");
                sb.append(TechData.getInstance().getAdvertisingID());
            sb.append(":app:");
                sb.append("com.garletra.limefull");
            sb.append("**");
                sb.append(accountName);
            sb.append("/ru/UTF-8/");
            sb.append("tmsec=");
                sb.append(tmsec);
            sb.append("/");

            return sb.toString();
        } else {
            sb.append("monit.tvstats.example/V13a**");
            if (isShow) {
                sb.append("fts:");
                    sb.append(startTimeStamp);
                sb.append(":vts:");
                    sb.append(pingTimeStamp);
                sb.append(":evtp:");
                    sb.append(evtp);
                sb.append(":");
            }
            // Each entry needs at least two elements; ["a","b"] adds a:b: to the list, and a null
            // list adds nothing.
            if (tracks != null) {
                for (int i = 0; i < tracks.size(); i++) {
                    sb.append(tracks.get(i)[0]);
                    sb.append(":");
                    sb.append(tracks.get(i)[1]);
                    sb.append(":");
                }
            }
            // Uses ourVcid, so this branch reports the raw id even when setVcid's table had no
            // match.
            sb.append("vcid:");
                sb.append(ourVcid);
            sb.append(":advid:");
                sb.append(TechData.getInstance().getAdvertisingID());
            sb.append(":reg:");
                sb.append(SharedPrefManager.getInstance(context).isLoggedIn());
            sb.append(":tz:");
                // Whole hours by integer division: UTC+3 gives 10800000 / 3600000 = 3, UTC+5:30
                // gives 5, and UTC-3:30 gives -3, since Java truncates toward zero.
                sb.append(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
            sb.append(":player:");
                sb.append(sPref.getString(context.getString(R.string.pref_key_player), "exo"));
            sb.append(":quality:");
                sb.append(sPref.getString(context.getString(R.string.pref_key_quality), "2"));
                // Nothing separates this from the quality value: with stability on, quality "2" is
                // sent as "20"; with it off, just "2".
                sb.append(sPref.getBoolean(context.getString(R.string.pref_key_stability), false) ? "0" : "");
            sb.append(":region:");
                sb.append(sPref.getString(context.getString(R.string.pref_key_regional), "null"));
            sb.append(":net:");
                sb.append(NetworkUtil.getConnectivityStatusString(context));
            sb.append(":host:");
                sb.append(TechData.getInstance().getNameServer());
            sb.append(":app:");
                sb.append("com.garletra.limefull");
            sb.append("**");
            return sb.toString();
        }
    }

    //отправляет запрос, ответ сервера не читается
    public void request(boolean isMonit, long startTimeStamp, long pingTimeStamp, ArrayList<String[]> tracks) {
        String url = generateRequest(isMonit, startTimeStamp, pingTimeStamp, tracks);
        // Only a disabled external branch yields null; the own-host URL is always built.
        if (url != null) {
            OkHttpClient client = OkHttpClientWrapper.getInstance().getOkHttpClient();
            Request request;
            if (!isMonit) {
                // FORCE_NETWORK makes OkHttp skip its cache, so every ping reaches the server.
                request = new Request.Builder()
                        .url(url)
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
            } else {
                // Only the own-host ping carries the app's User-Agent header.
                request = new Request.Builder()
                        .url(url)
                        .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent().toString())
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
            }
            // enqueue runs the call on OkHttp's dispatcher threads, so request returns at once and
            // failures are dropped.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //do nothing
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Closing the response hands its connection back to the pool; the body is
                    // never read.
                    response.close();
                }
            });
        }
    }

    public void setEvtp(boolean isStart) {
        this.evtp = Integer.toString(isStart ? 1 : 0);
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setVcid(long vcid) {
        this.ourVcid = String.valueOf(vcid);
        // The cast keeps only the low 32 bits, so 4294967426 (2^32 + 130) takes the 130 branch
        // while ourVcid keeps the full number. Each known id sets vcid, account and tmsec
        // together.
        switch ((int) vcid) {
            case 130: {
                this.vcid = "12388";
                accountName = "tnt_tv";
                tmsec = "tnt_tnt-hb30-infolink";
                break;
            }
            case 136: {
                this.vcid = "12425";
                accountName = "tnt_tv";
                tmsec = "tnt_tnt-hb30-infolink";
                break;
            }
            case 109: {
                this.vcid = "12426";
                accountName = "tnt_tv";
                tmsec = "tnt_tnt-hb30-infolink";
                break;
            }
            case 168: {
                this.vcid = "12428";
                accountName = "tnt_tv";
                tmsec = "tnt_tnt-hb30-infolink";
                break;
            }
            case 10184: {
                this.vcid = "12730";
                accountName = "tnt_tv";
                tmsec = "tnt_tnt-hb30-infolink";
                break;
            }
            case 157: {
                this.vcid = "1";
                accountName = "match_tv";
                tmsec = "matchtv_match-hb30-infolink";
                break;
            }
            // For an unknown id, vcid falls back to the raw id, account and tmsec keep any earlier
            // values, and external pings are turned off.
            default: {
                needToSendMediascope = false;
                this.vcid = Long.toString(vcid);
            }
        }
    }
}

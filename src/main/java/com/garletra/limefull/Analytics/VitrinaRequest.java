/*
 * Reports one player event to a remote statistics endpoint as an HTTP GET whose query string
 * carries device, session, channel, view mode and event data. request builds the URI, fires it on
 * the shared OkHttp client without waiting and ignores the reply. Any exception while building it
 * is caught and only logged.
 */
package com.garletra.limefull.Analytics;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.TechData;
import com.garletra.limefull.HttpsConnects.OkHttpClientWrapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VitrinaRequest {
    Context context;

    private String getTimeString() {
        // Formats local time in the default zone, not converted to UTC, followed by a literal Z
        // and then the zone offset.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'ZZZZZ", Locale.ENGLISH);
        return simpleDateFormat.format(calendar.getTime());
    }

    public void request(long id, int modePlayer, int event) {
        // Any exception while building, such as from the channel lookup by id, lands in the catch
        // below, and then no request is sent.
        try {
            String android_id = Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Uri.Builder builder = new Uri.Builder();
            // Uri.Builder encodes each query value, so reserved characters in ids or the timestamp
            // are escaped. The secure ANDROID_ID serves as subscriber_id.
            builder = builder.scheme("http")
                    .authority("statistic.ott.nsc.media")
                    .appendPath("post")
                    .appendQueryParameter("operator_id", "com.garletra.limefull")
                    .appendQueryParameter("subscriber_id", android_id)
                    .appendQueryParameter("session_id", TechData.getInstance().getSessionId())
                    .appendQueryParameter("device_ip", TechData.getInstance().getClientIp())
                    .appendQueryParameter("device_type", "2")
                    .appendQueryParameter("channel_id", Channels.getInstance().getChannels().get(id).getAddress())
                    .appendQueryParameter("stream_ott", "1")
                    .appendQueryParameter("mode_view", String.valueOf(modePlayer))
                    .appendQueryParameter("event_dt", getTimeString())
                    .appendQueryParameter("event_type", String.valueOf(event));
            Uri uri = builder.build();
            // FORCE_NETWORK skips OkHttp's cache so each event reaches the server.
            Request request = new Request.Builder()
                    .url(uri.toString())
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
            OkHttpClient client = OkHttpClientWrapper.getInstance().getOkHttpClient();
            // The call runs on OkHttp's threads; network failures arrive here later and are
            // ignored.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //do nothing
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Closing releases the connection; the reply body is never read.
                    response.close();
                }
            });

        } catch (Exception e) {
            // Only covers building and queuing; network failures do not reach this log.
            Log.e("vitrina","exception: " + e.getLocalizedMessage());
        }
    }
}

/*
 * Assembles a text report from string resources, build and device data, the active network class
 * and the server details held in TechData, then routes it by rating. A rating of zero opens an
 * email chooser with the report as the body for the user to finish; any other rating posts the
 * report as the comment of a rating form. sendReport stores the ANDROID_ID in the static deviceID
 * before calling sendRatingMessage, which reads it.
 */
package com.garletra.limefull.HttpsConnects;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.amplitude.api.Amplitude;
import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.Data.TechData;
import com.garletra.limefull.Preferences.SharedPrefManager;
import com.garletra.limefull.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class SendReport {
    /**
     * Shared between the two send methods: sendReport overwrites it on every call, and
     * sendRatingMessage adds it as dvid only when it holds a usable value.
     */
    private static String deviceID;

    /**
     * Returns "Wi-Fi", "Mobile " plus a generation label, an empty string for other transports or
     * unlisted mobile subtypes, or " - " when no active network is connected; an LTE connection,
     * for example, yields "Mobile 4G".
     */
    private static String getNetworkClass(Context context){
    ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which the check below turns
        // into " - ".
        NetworkInfo info = cm.getActiveNetworkInfo();
        String network = "";
            if( (info != null) && (info.isConnected()) ){

                    if(info.getType() == ConnectivityManager.TYPE_WIFI){
                        network = "Wi-Fi";
                    } else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                        // stays null for subtypes that are not classified
                        String generation = null;
                        // Maps the radio subtype to a generation label. Subtypes not listed leave
                        // generation null.
                        switch (info.getSubtype()){
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                generation = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                generation = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                generation = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                generation = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                generation = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                generation = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                generation = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                generation = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                generation = "4G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                generation = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                generation = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                generation = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                generation = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                generation = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                generation = "3G";
                                break;
                        }
                        // HSPA, for example, gives "Mobile 3G"; a null generation gives an empty
                        // string instead of a bare "Mobile ".
                        network = generation != null ? "Mobile " + generation : "";
                    } else {
                        network = "";
                    }

                    } else {
                network = " - ";
            }
            return network;

        }

    /**
     * Posts the rating form asynchronously, returning before the request completes and reporting
     * the outcome only to the log. The token falls back to the literal text "null" when the user
     * is not logged in, so the X-Token header is always present.
     */
    private static void sendRatingMessage(float rating, String comment, @Nullable String email) {
        String token = "null";
        if (SharedPrefManager.getInstance(AppContext.getInstance().getContext()).isLoggedIn()){
            token = SharedPrefManager.getInstance(AppContext.getInstance().getContext()).getToken();
            }

        FormBody.Builder builder = new FormBody.Builder();
        Log.e("SendReport", comment);
        // Concatenating the float gives its decimal form, e.g. a rating of 4 is sent as "4.0".
        builder.add("value", ""+rating);
        if (comment != null) {
            builder.add("comment", comment);
        }
        // A null or empty email is left out of the form rather than sent blank.
        if (email != null && !email.equals("")) {
            builder.add("email", email);
        }
        // Skips the id when it is null or the literal text "NULL" or "null".
        if (deviceID != null && (!deviceID.equals("NULL")&&!deviceID.equals("null"))){
            builder.add("dvid", deviceID);
        }

        FormBody body = builder.build();
        // FORCE_NETWORK makes OkHttp bypass its cache so the request always reaches the server.
        // The User-Agent value comes from HttpRequest, so it must be set beforehand or toString
        // throws NullPointerException.
        Request request = new Request.Builder()
                .url(HttpRequest.URL_RATING)
                .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent().toString())
                .addHeader("X-Token", token)
                .post(body)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        Call call = OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request);
        // Both callbacks run on an OkHttp worker thread, not the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SendReport", "Rating wasn't send");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only on a successful status; string() consumes the stream, so
                // it can be read just once.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("SendReport", response.body().string());
                    } else {
                        Log.e("SendReport", "Rating got bad response");
                    }
                }
                // Closing releases the connection whether or not the status was successful.
                response.close();
            }
        });
    }

    /**
     * Builds the report line by line, joining lines with eol, then opens the email chooser when
     * rating is 0 or sends the rating otherwise.
     */
    public static void sendReport(Context context, String screen, @Nullable String reason, @Nullable String email, float rating) {
        String network = getNetworkClass(context);
        String eol = "\n";
        // Line breaks are "<br>" for a positive rating, whose text goes into the server form, and
        // "\n" for the email body; a negative rating keeps "\n" yet still takes the rating path
        // below.
        if (rating > 0) {
            eol = "<br>";
        }
        // Refreshes the shared deviceID before sendRatingMessage reads it.
        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String technic_info = context.getString(R.string.debug_info) + ":" + eol
                + context.getString(R.string.app_version_title) + ": 3.3.2 (247)" + eol
                + context.getString(R.string.build_device) + ": " + Build.BRAND + " " + Build.MODEL + " ("  + context.getString(R.string.build_version_android) + ": " + Build.VERSION.RELEASE + ")" + eol
                + context.getString(R.string.id_device) + ": " + deviceID;

        String amplitudeDeviceId = Amplitude.getInstance().getDeviceId();
        // The Amplitude line is added only when the SDK reports a device id.
        if(amplitudeDeviceId != null) {
            technic_info = technic_info + eol + context.getString(R.string.id_instance_app) + ": " + amplitudeDeviceId;
        }

        String reportText;

        // An email report includes the reason, if any, and the screen name; a rating report
        // includes the value cast to int, so 4.5 becomes 4.
        if(rating == 0) {
            if(reason != null) {
                reportText = technic_info + eol + context.getString(R.string.error_reason) + ": " + reason;
            }else {
                reportText = technic_info;
            }

            reportText = reportText + eol + context.getString(R.string.send_screen) + ": " + screen;

        } else reportText = technic_info + eol + context.getString(R.string.rate_value) + ": "+(int)rating;

        // The network class follows the label with no separator, and an empty class leaves only
        // the label.
        reportText = reportText + eol + context.getString(R.string.type_network) + network;

        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()); // creates calendar
        TechData techData = TechData.getInstance();

        // The formatter uses the device's default time zone, not the calendar's GMT, so zoneOffset
        // is the device's local offset.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
        String zoneOffset = simpleDateFormat.format(date.getTime());

        // Server details are added only once TechData holds a client IP, which is appended in
        // parentheses straight after the network class, e.g. "Wi-Fi(IP:...)".
        if(techData.getClientIp()!=null){
            reportText = reportText + "(IP:" + techData.getClientIp() + ")"
                    + eol + context.getString(R.string.server_name) + ": " + techData.getNameServer() + " "
                    + techData.getDateTimeServer() + " (" + zoneOffset + ")"
                    + eol + context.getString(R.string.operator) + ": " + techData.getOrgCompany()
                    + eol + context.getString(R.string.user_agent) + ": " + techData.getUserAgent()
                    + eol + context.getString(R.string.location) + ": " + techData.getLocation();
        }

        // The email variant ends with an empty message heading for the user to type under; the
        // rating variant puts the reason there as the message.
        if (rating == 0) {
            reportText += (eol + context.getString(R.string.text_msg) + ":" + eol);
        }else {reportText += (eol + context.getString(R.string.text_msg) + ":" + eol + (reason == null ? "" : reason));}

        if (rating == 0) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", context.getString(R.string.write_dev_mail), null));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.write_dev_subject));
            shareIntent.putExtra(Intent.EXTRA_TEXT, reportText);
            Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.write_dev));
            // NEW_TASK is needed because starting an activity from a context that is not an
            // Activity throws without it.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no app can handle the intent, a toast is shown instead of starting it.
            if (chooser.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(chooser);
            } else {
                Toast.makeText(context, R.string.need_email_client, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The full report text becomes the comment field of the rating form.
            sendRatingMessage(rating, reportText, email);
        }
    }
}

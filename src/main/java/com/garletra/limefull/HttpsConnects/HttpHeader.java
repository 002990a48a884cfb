/*
 * Builds a JSON object describing the client: SDK level, app version name and code, platform,
 * ANDROID_ID, device name and package name.
 */
package com.garletra.limefull.HttpsConnects;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHeader {

    public HttpHeader(){}

    public JSONObject getHttpHeader(Context context){
        JSONObject user_agent = new JSONObject();

        try {
            user_agent.put("sdk", Build.VERSION.SDK_INT);
            user_agent.put("version_name", "3.3.2");
            user_agent.put("version_code", 247);
            user_agent.put("platform", "android");
            user_agent.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            try {
                // URLEncoder form-encodes brand and model, e.g. "Brand Model X" becomes
                // "Brand+Model+X"; if encoding fails, only the name key is left out.
                user_agent.put("name", URLEncoder.encode(Build.BRAND + " " + Build.MODEL, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            user_agent.put("app", "com.garletra.limefull");
        } catch (JSONException e) {
            // Reached if a put fails; the object is still returned, holding the keys added before
            // the failure.
            e.printStackTrace();
        }

        return user_agent;
    }

}

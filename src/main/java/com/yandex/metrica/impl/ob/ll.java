/*
 * Turns request and response records into JSON strings. A response carries its id, url, status
 * text, code, Base64 body, trimmed headers, error text and network type; the two static maps turn
 * enum values into strings. Values that are null, including enum constants not in a map, are left
 * out because putOpt skips null. Any exception while building is caught and its toString()
 * returned instead, so callers always get a string but must not assume it is JSON.
 */
package com.yandex.metrica.impl.ob;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ll {
    /**
     * Lookup from response status to its JSON text; an unmapped constant yields null and no
     * "status" key.
     */
    private static final Map<ki.a.b.a_2, String> a_4 =
            Collections.unmodifiableMap(new HashMap<ki.a.b.a_2, String>(){{
        put(ki.a.b.a_2.COMPLETE, "complete");
        put(ki.a.b.a_2.ERROR, "error");
        put(ki.a.b.a_2.OFFLINE, "offline");
        put(ki.a.b.a_2.INCOMPATIBLE_NETWORK_TYPE, "incompatible_network_type");
    }});

    private static final Map<com.yandex.metrica.impl.av.a, String> b_3 =
            Collections.unmodifiableMap(new HashMap<com.yandex.metrica.impl.av.a, String>(){{
        put(com.yandex.metrica.impl.av.a.WIFI, "wifi");
        put(com.yandex.metrica.impl.av.a.CELL, "cell");
        put(com.yandex.metrica.impl.av.a.OFFLINE, "offline");
        put(com.yandex.metrica.impl.av.a.UNDEFINED, "undefined");
    }});

    /**
     * Returns null unless the bv.a check on the map passes. Each header that passes the value
     * check becomes one comma-joined string: values "gzip", "" and a 150-character string give
     * "gzip," plus the first 100 characters. If every value is empty, the key is stored with "".
     */
    @Nullable
    private static JSONObject a(@Nullable final Map<String, List<String>> headers) throws JSONException {
        JSONObject headersAsJson = null;
        if (!com.yandex.metrica.impl.bv.a(headers)) {
            headersAsJson = new JSONObject();
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                final String key = h.getKey();
                if (!com.yandex.metrica.impl.bv.a((Collection) h.getValue())) {
                    // At most 10 values per header, each cut to 100 characters
                    final List<String> values = com.yandex.metrica.impl.bv.a(h.getValue(), 10);
                    final List<String> processedValues = new ArrayList<String>();
                    for (String v : values) {
                        if (TextUtils.isEmpty(v))
                            continue;

                        if (v.length() > 100)
                            v = v.substring(0, 100);

                        processedValues.add(v);
                    }
                    headersAsJson.putOpt(key, TextUtils.join(",", processedValues));
                }
            }
        }
        return headersAsJson;
    }

    /**
     * Only the id is written; a failure returns the exception text.
     */
    public String a(@NonNull ki.a.a_2 ref) {
        try {
            return new JSONObject()
                    .put("id", ref.a)
                    .toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    public String a(@NonNull ki.a.b response) {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("id", response.a().a);
            json.putOpt("url", response.a().b);
            json.putOpt("status", a_4.get(response.b()));
            json.putOpt("code", response.d());
            // The e() body wins over h(); Base64.DEFAULT inserts line breaks into long output.
            if (!com.yandex.metrica.impl.bv.a(response.e()))
                json.putOpt("body", Base64.encodeToString(response.e(), Base64.DEFAULT));
            else if (!com.yandex.metrica.impl.bv.a(response.h()))
                json.putOpt("body", Base64.encodeToString(response.h(), Base64.DEFAULT));

            // A null result from the header conversion leaves out the "headers" key.
            json.putOpt("headers", a(response.f()));

            final Exception exception = response.g();
            // Exception text, a newline, then the stack trace; no exception leaves out "error".
            json.putOpt("error", exception != null ? (exception.toString() + "\n" + Log.getStackTraceString(exception)) : null);

            json.putOpt("network_type", b_3.get(response.c()));
            return json.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }
}

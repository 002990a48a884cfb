/*
 * Tests how ll.a turns a ki.a.b response into JSON: id and url from the request, status, code,
 * network type, a Base64 body, headers and the error with its stack trace. The body comes from e
 * unless e is empty, and then from h. Keys whose source is null are left out.
 */
package com.yandex.metrica.impl.ob;

import android.util.Log;

import com.yandex.metrica.impl.av;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LlJsonTest {

    /**
     * Request id "42", code 500 and a CELL network are fixed. The test arguments supply only the
     * status, the two bodies, the headers and the error.
     */
    private static ki.a.b response(final ki.a.b.a_2 status, final byte[] e, final byte[] h,
                                   final Map<String, List<String>> headers, final Exception error) {
        final ki.a.a_2 request = new ki.a.a_2();
        request.a = "42";
        request.b = "https://report.example/r";
        return new ki.a.b() {
            public ki.a.a_2 a() { return request; }
            public a_2 b() { return status; }
            public av.a c() { return av.a.CELL; }
            public Integer d() { return 500; }
            public byte[] e() { return e; }
            public Map<String, List<String>> f() { return headers; }
            public Exception g() { return error; }
            public byte[] h() { return h; }
        };
    }

    @Test
    public void responseJsonCutsHeadersAndTakesTheBodyFromEFirst() throws Exception {
        // Twelve values: "a", an empty one, 150 x characters, then v3 to v11.
        List<String> values = new ArrayList<>(Arrays.asList("a", "", new String(new char[150]).replace('\0', 'x')));
        for (int i = 3; i < 12; i++) {
            values.add("v" + i);
        }
        Map<String, List<String>> headers = new LinkedHashMap<>();
        headers.put("Set-Cookie", values);
        headers.put("Blank", Collections.singletonList(""));
        headers.put("None", Collections.<String>emptyList());
        Exception error = new IllegalStateException("boom");

        JSONObject json = new JSONObject(new ll().a(response(ki.a.b.a_2.ERROR,
                "body".getBytes(StandardCharsets.UTF_8), "other".getBytes(StandardCharsets.UTF_8), headers, error)));

        assertEquals("42", json.getString("id"));
        assertEquals("https://report.example/r", json.getString("url"));
        assertEquals("error", json.getString("status"));
        assertEquals(500, json.getInt("code"));
        assertEquals("cell", json.getString("network_type"));
        // Base64 of e's bytes with a trailing line break, while h's "other" is ignored.
        assertEquals("Ym9keQ==\n", json.getString("body"));
        // 10 values kept, the empty one dropped, the long one cut to 100 characters.
        String cut = new String(new char[100]).replace('\0', 'x');
        // Of the first ten values, the empty one is dropped and the rest are joined with commas.
        // So v10 and v11 are lost, and 150 x characters become 100.
        assertEquals("a," + cut + ",v3,v4,v5,v6,v7,v8,v9", json.getJSONObject("headers").getString("Set-Cookie"));
        // A header whose only value is empty is kept with an empty string.
        assertEquals("", json.getJSONObject("headers").getString("Blank"));
        assertFalse(json.getJSONObject("headers").has("None"));
        // The error is its toString, a newline, then Log's stack trace text.
        assertEquals(error.toString() + "\n" + Log.getStackTraceString(error), json.getString("error"));
    }

    @Test
    public void withoutEAndStatusTheBodyComesFromHAndStatusAndErrorAreLeftOut() throws Exception {
        JSONObject json = new JSONObject(new ll().a(response(null, new byte[0],
                "other".getBytes(StandardCharsets.UTF_8), null, null)));

        // With e empty, the body is h's "other" in Base64.
        assertEquals("b3RoZXI=\n", json.getString("body"));
        assertFalse(json.has("status"));
        assertFalse(json.has("error"));
        assertFalse(json.has("headers"));
    }
}

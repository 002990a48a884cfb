/*
 * Holds the API endpoint strings and, through a lazily created singleton, the user-agent JSON
 * shared by network code. Every endpoint is ROOT_URL plus a path, and those ending in "=" expect
 * the caller to append a query value, such as a pack id after URL_PACK_ID. SendReport reads the
 * stored user agent and calls toString on it, so setUserAgent must run before any rating is sent.
 */
package com.garletra.limefull.HttpsConnects;

import org.json.JSONObject;

public class HttpRequest {

    public static final String ROOT_URL = "https://tvservice.example/api/v1/";
    public static final String URL_REGISTER = ROOT_URL+"register";
    public static final String URL_LOGIN = ROOT_URL+"login";
    public static final String URL_OUTPUT = ROOT_URL+"logout";
    public static final String URL_FORGET = ROOT_URL+"reset-password";
    public static final String URL_PACK_ID = ROOT_URL+"pack?id=";
    public static final String URL_FAVORITE = ROOT_URL+"favorite";
    public static final String URL_PROGRAMM_TELECASTS = ROOT_URL+"epg?id=";
    public static final String URL_SETTING_API = ROOT_URL+"client-settings?t=";
    public static final String URL_RATING = ROOT_URL+"rating";
    public static final String URL_INFO_BANNER = ROOT_URL+"banner";
    public static final String URL_PLAYLIST = ROOT_URL+"playlist?t=";

    public static final String URL_SETTING_API_HASH = ROOT_URL+"client-settings?hash=";

    public static final String URL_GEN_TOKEN = ROOT_URL+"tokenizer";

    private static HttpRequest instance;

    public static HttpRequest getInstance() {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }

    private JSONObject userAgent;

    public JSONObject getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(JSONObject userAgent) {
        this.userAgent = userAgent;
    }
}

package com.garletra.limefull.HttpsConnects;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient of the app. When the system property limefull.server names a base
 * (for example http://127.0.0.1:8080), every request goes to that base instead of the host the
 * caller names, with path and query kept; without it, requests go where the caller says.
 */
public class OkHttpClientWrapper {
    public static final String SERVER_PROPERTY = "limefull.server";

    private static OkHttpClientWrapper instance;
    private final OkHttpClient okHttpClient;

    private OkHttpClientWrapper() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read on every request, so the setting may be given after the client is made.
                        String server = System.getProperty(SERVER_PROPERTY);
                        if (server == null) {
                            return chain.proceed(request);
                        }
                        HttpUrl base = HttpUrl.get(server);
                        HttpUrl url = request.url().newBuilder()
                                .scheme(base.scheme())
                                .host(base.host())
                                .port(base.port())
                                .build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    }
                })
                .build();
    }

    public static synchronized OkHttpClientWrapper getInstance() {
        if (instance == null) {
            instance = new OkHttpClientWrapper();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}

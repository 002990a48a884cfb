/*
 * Sends login, registration, output and forget requests to server endpoints with OkHttp, each one
 * asynchronously, and reports the outcome through a small callback interface. Each method builds a
 * request carrying the shared User-Agent and enqueues it on the shared client. A JSON reply's
 * "success" flag is mapped to the callback. A network failure, a non-2xx status, a missing body or
 * unparsable JSON each end in a failure callback. Callbacks run on an OkHttp worker thread, not on
 * the caller's thread.
 */
package com.garletra.limefull.RegisterFolder;

import android.util.Log;

import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.HttpsConnects.HttpRequest;
import com.garletra.limefull.HttpsConnects.OkHttpClientWrapper;
import com.garletra.limefull.Preferences.SharedPrefManager;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterClass {

    /**
     * On success the result is the server's token, on a refusal it is the server's message, and in
     * every other failure case it is null.
     */
    public static void connectLogin(ConnectLoginCallback connectLoginCallback, String username, String password){
        // "empty" marks a field that is left out of the form
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // username and password must not be null, because equals is called on them before any
        // check.
        if (!username.equals("empty")) formBodyBuilder.add("email", username);
        if (!password.equals("empty")) formBodyBuilder.add("password", password);

        FormBody formBody = formBodyBuilder.build();

        // FORCE_NETWORK makes OkHttp skip its cache, so a login reply always comes from the
        // server.
        Request request = new Request.Builder().url(HttpRequest.URL_LOGIN)
                .post(formBody)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent().toString())
                .build();

        // enqueue returns at once, so any UI work in these callbacks has to be moved to the main
        // thread by the receiver.
        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                connectLoginCallback.callback(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers only 2xx statuses; any other status skips parsing.
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            // string() reads the whole body and closes it, which also releases the
                            // connection on this path.
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            // Example: {"success":true,"token":"abc"} gives callback(true, "abc"),
                            // {"success":false,"message":"x"} gives callback(false, "x"), and a
                            // missing key throws JSONException and ends in callback(false, null).
                            if (jsonObject.getBoolean("success")) connectLoginCallback.callback(true, jsonObject.getString("token"));
                            else  connectLoginCallback.callback(false, jsonObject.getString("message"));
                        }else  connectLoginCallback.callback(false, null);
                    } catch (JSONException | IOException e){
                        e.printStackTrace();
                        connectLoginCallback.callback(false, null);
                    }
                }else {
                    // The body is never read on this path, so closing the response frees its
                    // connection for reuse.
                    response.close();
                    connectLoginCallback.callback(false, null);
                }
            }
        });
    }

    /**
     * Follows the same steps and result rules as connectLogin but posts to the register endpoint.
     * It does not force the network, and it prints no stack trace when parsing fails.
     */
    public static void connectRegister(ConnectRegisterCallback connectRegisterCallback, String username, String password){
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (!username.equals("empty")) formBodyBuilder.add("email", username);
        if (!password.equals("empty")) formBodyBuilder.add("password", password);
        // Added on every call, even when both email and password are left out.
        formBodyBuilder.add("confirmRules", "1");

        FormBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder().url(HttpRequest.URL_REGISTER)
                .post(formBody)
                .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent().toString())
                .build();

        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                connectRegisterCallback.callback(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            if (jsonObject.getBoolean("success")) connectRegisterCallback.callback(true, jsonObject.getString("token"));
                            else  connectRegisterCallback.callback(false, jsonObject.getString("message"));
                        }else  connectRegisterCallback.callback(false, null);
                    } catch (JSONException | IOException e){
                        connectRegisterCallback.callback(false, null);
                    }
                }else {
                    response.close();
                    connectRegisterCallback.callback(false, null);
                }
            }
        });
    }

    /**
     * Sends a GET, the builder's default method, to the output endpoint with the stored token in
     * the X-Token header, and reports only the reply's success flag.
     */
    public static void connectOutPut(ConnectOutputCallback connectOutputCallback){
        String token;
        // The singleton is fetched with the app context. When no token is stored, the text "null"
        // is sent as the header value, so the header is present in both cases.
        if(SharedPrefManager.getInstance(AppContext.getInstance().getContext()).isLoggedIn())
            token =   SharedPrefManager.getInstance(AppContext.getInstance().getContext()).getToken();
        else  token = "null";



        Request request = new Request.Builder().url(HttpRequest.URL_OUTPUT)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent().toString())
                .addHeader("X-Token", token)
                .build();

        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                connectOutputCallback.callback(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            // getBoolean throws JSONException when "success" is missing or not
                            // boolean-like, and the catch below turns that into false.
                            connectOutputCallback.callback(jsonObject.getBoolean("success"));
                        }else  connectOutputCallback.callback(false);
                    } catch (JSONException | IOException e){
                        e.printStackTrace();
                        connectOutputCallback.callback(false);
                    }
                }else {
                    response.close();
                    connectOutputCallback.callback(false);
                }
            }
        });
    }

    /**
     * Posts only the email field to the forget endpoint; success reports a null result, and a
     * refusal reports the server's message.
     */
    public static void connectForget(ConnectForgetCallback connectForgetCallback, String username){
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (!username.equals("empty")) formBodyBuilder.add("email", username);

        FormBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder().url(HttpRequest.URL_FORGET)
                .post(formBody)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent().toString())
                .build();

        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                connectForgetCallback.callback(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            // Logs the whole parsed reply at debug level before branching on its
                            // success flag.
                            Log.d("RegisterClass", "Успешно!" + jsonObject);
                            if (jsonObject.getBoolean("success")) connectForgetCallback.callback(true, null);
                            else  {
                                Log.d("RegisterClass", "error");
                                connectForgetCallback.callback(false, jsonObject.getString("message"));
                            }
                        }else  connectForgetCallback.callback(false, null);
                    } catch (JSONException | IOException e){
                        e.printStackTrace();
                        connectForgetCallback.callback(false, null);
                    }
                }else {
                    response.close();
                    connectForgetCallback.callback(false, null);
                }
            }
        });
    }

    /**
     * result is the token when success is true; otherwise it is the server's message or null.
     */
    public interface ConnectLoginCallback {
        void callback(boolean success, String result);
    }

    /**
     * result is always null when success is true; otherwise it is the server's message or null.
     */
    public interface ConnectForgetCallback {
        void callback(boolean success, String result);
    }

    /**
     * Carries the same token or message rules as ConnectLoginCallback.
     */
    public interface ConnectRegisterCallback {
        void callback(boolean success, String result);
    }

    /**
     * Carries only the reply's success flag; any failure of any kind arrives as false.
     */
    public interface ConnectOutputCallback {
        void callback(boolean success);
    }
}

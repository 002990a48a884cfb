/*
 * Static helpers that send the app's analytics events to Amplitude, Firebase Analytics and Fabric
 * Answers, with Crashlytics used for logs and errors. Every public method first calls fabricCheck,
 * so Fabric is started before Crashlytics or Answers are used. Methods that reach several services
 * pass the same names and values to each, in that service's format: a JSONObject for Amplitude, a
 * Bundle of strings for Firebase, and custom attributes for Answers.
 */
package com.garletra.limefull.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amplitude.api.Amplitude;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUtils {
    /**
     * Private so the class is used only through its static methods.
     */
    private EventUtils() {
    }

    public static void ampLogEvent(@NonNull Context context,
                                   @NonNull String action,
                                   @NonNull String ctx) {

        fabricCheck(context);
        JSONObject eventProperties = new JSONObject();
        // If a put throws JSONException, the Amplitude event is skipped and only the stack trace
        // is printed.
        try {
            eventProperties.put("action", action);
            eventProperties.put("context", ctx);
            Amplitude.getInstance().logEvent("log_event", eventProperties);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        Map<String, String> paramEventMap = new HashMap<>();
        paramEventMap.put("action", action);
        paramEventMap.put("context", ctx);
    }

    public static void fireCrashLogEvent(@NonNull Context context,
                                         @NonNull FirebaseAnalytics mFirebaseAnalytics,
                                         @NonNull String action,
                                         @NonNull String ctx) {

        fabricCheck(context);
        Bundle bundleEvent = new Bundle();
        bundleEvent.putString("action", action);
        bundleEvent.putString("context", ctx);
        // Uses the FirebaseAnalytics instance passed in, rather than FirebaseAnalytics.getInstance
        // as the other methods do.
        mFirebaseAnalytics.logEvent("log_event", bundleEvent);

        // If Fabric still is not running after fabricCheck, the breadcrumb is replaced by a logged
        // exception.
        if (Fabric.isInitialized()) {
            Crashlytics.log("action: " + action + "; context: " + ctx);
        } else {
            Crashlytics.logException(new Exception("Fabric.isInitialized error"));
        }
    }

    public static void ampTransitionToChannel(@NonNull Context context,
                                              long id,
                                              @NonNull String name,
                                              @NonNull String source) {

        fabricCheck(context);

        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("id", id);
            eventProperties.put("имя", name);
            eventProperties.put("источник", source);
            Amplitude.getInstance().logEvent("Переход на канал", eventProperties);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        Bundle bundleEvent = new Bundle();
        // Firebase and Answers get the id as a string, while the Amplitude JSON keeps it as a
        // number.
        bundleEvent.putString("id", String.valueOf(id));
        bundleEvent.putString("имя", name);
        bundleEvent.putString("источник", source);
        // Firebase event names cannot contain spaces, so this name uses underscores where
        // Amplitude and Answers use spaces.
        firebaseLogEvent(context, "Переход_на_канал", bundleEvent);

        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("Переход на канал")
                    .putCustomAttribute("id", String.valueOf(id))
                    .putCustomAttribute("имя", name)
                    .putCustomAttribute("источник", source));
        } else {
            Crashlytics.logException(new Exception("Fabric.isInitialized error"));
        }
    }

    /**
     * The name must be non-null even though it is not annotated, since name.replace throws
     * otherwise; for example, Open menu goes to Firebase as Open_menu.
     */
    public static void logAmplFireCrash(@NonNull Context context, String name) {

        fabricCheck(context);
        Amplitude.getInstance().logEvent(name);

        firebaseLogEvent(context, name.replace(" ", "_"));

        answersLogEvent(context, name);
    }

    private static void firebaseLogEvent(@NonNull Context context, @NonNull String name) {

        // Passing a null Bundle logs the event with no parameters.
        firebaseLogEvent(context, name, null);
    }

    private static void firebaseLogEvent(@NonNull Context context,
                                         @NonNull String name,
                                         @Nullable Bundle params) {

        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    private static void answersLogEvent(@NonNull Context context, @NonNull String name) {

        fabricCheck(context);
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(name));
        } else {
            Crashlytics.logException(new Exception("Fabric.isInitialized error"));
        }
    }

    /**
     * Starts Fabric with a Crashlytics kit only when it is not yet initialized, so repeated calls
     * from each method, including the second call through answersLogEvent, do nothing.
     */
    private static void fabricCheck(Context context) {

        if (!Fabric.isInitialized()) {
            Fabric.with(context, new Crashlytics());
        }
    }
}

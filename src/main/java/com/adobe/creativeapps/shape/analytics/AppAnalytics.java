/*
 * Wraps the Adobe Mobile analytics calls in static methods that are gated by a user opt-out flag.
 * initAnalyticsSession must run first: it keeps the context, loads the stored opt-out choice and
 * builds a shared map of page and product context data. startAnalyticsSession then creates one
 * session callback that forwards to Analytics and registers it with the shared
 * AdobeAnalyticsSession, and stopAnalyticsSession unregisters it. The track methods send only
 * while _sendUserReports is true. The two that add page data write into the same shared map on
 * each call.
 */
package com.adobe.creativeapps.shape.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.internal.ApplicationCredentials;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsSession;
import com.adobe.creativesdk.foundation.internal.analytics.IAdobeAnalyticsSessionCallback;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppAnalytics {
    public static String AnalyticTrackCCImageCapture = "mobile.shape.ccImageCapture";
    public static String AnalyticTrackGalleryImageCapture = "mobile.shape.galleryImageCapture";
    public static String AnalyticTrackCameraImageCapture = "mobile.shape.cameraImageCapture";
    public static String AnalyticTrackAssetShare = "mobile.shape.assetShare";
    /**
     * Base context data built by initAnalyticsSession. The view and action trackers put their keys
     * straight into this map, so those keys stay set for every later call.
     */
    protected static Map<String, Object> _dict;
    /**
     * Opt-out flag held in memory. initAnalyticsSession replaces it with the stored preference,
     * and SetSendUserReports updates both the flag and the preference.
     */
    protected static Boolean _sendUserReports = true;
    /**
     * Created at most once, by startAnalyticsSession while reporting is on. trackViewLoadEvent and
     * trackActionWithId send through it.
     */
    protected static IAdobeAnalyticsSessionCallback _analyticsSessionDelegate = null;
    /**
     * Set by initAnalyticsSession. SetSendUserReports reads preferences through it, so
     * SetSendUserReports must not run before init.
     */
    protected static Context _currentContext = null;

    public static void initAnalyticsSession(Context context) {
        _currentContext = context;
        Config.setContext(context);
        // If the key has never been stored, reporting defaults to on.
        SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES), Context.MODE_PRIVATE);
        _sendUserReports = settings.getBoolean(context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES_ANALYTICS), true);
        String appLocale = Locale.getDefault().toString();
        String productVersion = context.getResources().getString(R.string.product_version);
        _dict = new HashMap<String,Object>();
        _dict.put("adb.page.pageInfo.productCategory", "mobile");
        _dict.put("adb.page.pageInfo.productVersion", productVersion);
        _dict.put("adb.page.pageInfo.namespace", "shape");
        _dict.put("adb.page.pageInfo.language", appLocale);
        _dict.put("adb.user.profile.attributes.clientId", new ApplicationCredentials().getClientID());
    }

    public static void startAnalyticsSession(Context context) {
        // When reporting is off, nothing is created or registered, so the delegate stays null
        // until a later call finds reporting on.
        if(_sendUserReports) {
            if(_analyticsSessionDelegate == null) {
                // Built only on the first call made with reporting on. Later calls register the
                // same instance again.
                _analyticsSessionDelegate = new IAdobeAnalyticsSessionCallback() {
                    public void trackTimedActionUpdate(String nameOfCurrentAction, Map<String, Object> analyticsInfo) {
                        Analytics.trackTimedActionUpdate(nameOfCurrentAction, analyticsInfo);
                    }

                    public void trackTimedActionStart(String nameOfActionToStart, Map<String, Object> analyticsInfo) {
                        Analytics.trackTimedActionStart(nameOfActionToStart, analyticsInfo);
                    }

                    public void trackTimedActionEnd(String nameOfCurrentActionEnd, Map<String, Object> analyticsInfo) {
                    }

                    public void trackState(String nameOfCurrentState, Map<String, Object> analyticsInfo) {
                        Analytics.trackState(nameOfCurrentState, analyticsInfo);
                    }

                    public void trackAction(String nameOfActionToCall, Map<String, Object> analyticsInfo) {
                        Analytics.trackAction(nameOfActionToCall, analyticsInfo);
                    }
                };
            }

            AdobeAnalyticsSession.getSharedInstance().registerDelegate(_analyticsSessionDelegate, context);
        }

    }

    public static void stopAnalyticsSession(Context context) {
        AdobeAnalyticsSession.getSharedInstance().unregisterDelegate(context);
    }

    public static void setAnalyticsDebugMode(Boolean debugMode) {
        Config.setDebugLogging(debugMode);
    }

    /**
     * The new value takes effect for the next track call at once, while apply() writes the
     * preference to storage asynchronously.
     */
    public static void SetSendUserReports(Boolean sendUserReports) {
        _sendUserReports = sendUserReports;
        SharedPreferences settings = _currentContext.getSharedPreferences(_currentContext.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(_currentContext.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES_ANALYTICS), sendUserReports);
        editor.apply();
    }

    public static Boolean SendUserReports() {
        return _sendUserReports;
    }

    public static void trackState(String state, Map<String, Object> additionalInfo) {
        if(SendUserReports()) {
            Analytics.trackState(state, additionalInfo);
        }

    }

    public static void trackAction(String actionName, Map<String, Object> additionalInfo) {
        if(SendUserReports()) {
            Analytics.trackAction(actionName, additionalInfo);
        }

    }

    /**
     * Goes through the session delegate rather than calling Analytics directly, so
     * startAnalyticsSession must already have created it.
     */
    public static void trackViewLoadEvent(String viewSource) {
        if(SendUserReports()) {
            // This is the shared _dict itself, not a copy, so pageName and primaryCategory
            // overwrite the values left by the previous view.
            Map<String, Object> dictViewLoad = _dict;
            dictViewLoad.put("adb.page.pageInfo.pageName", viewSource);
            dictViewLoad.put("adb.page.pageInfo.category.primaryCategory", viewSource);
            _analyticsSessionDelegate.trackState(viewSource, dictViewLoad);
        }

    }

    public static void trackActionWithId(String actionId, String viewSource) {
        if(SendUserReports()) {
            Map<String, Object> dictViewLoad = _dict;
            dictViewLoad.put("adb.page.pageInfo.pageName", viewSource);
            dictViewLoad.put("adb.page.pageInfo.category.primaryCategory", viewSource);
            // eventName also goes into the shared map. After this call it stays in the data sent
            // by trackViewLoadEvent until another action replaces it.
            dictViewLoad.put("adb.event.eventInfo.eventName", actionId);
            _analyticsSessionDelegate.trackAction(actionId, dictViewLoad);
        }

    }
}

/*
 * Application entry point that stores the application context in a static field when the process
 * starts. It then initialises the Creative SDK foundation and app info, analytics and the default
 * font, and it supplies auth client credentials to the SDK. It also keeps the current screen
 * orientation in a static field that configuration changes update.
 */
package com.adobe.creativeapps.shape;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.adobe.creativeapps.shape.analytics.AppAnalytics;
import com.adobe.creativeapps.shape.controller.ShapeAppCommonApplicationContextHolder;
import com.adobe.creativeapps.shape.internal.ApplicationCredentials;
import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ShapeApplication extends Application implements IAdobeAuthClientCredentials {

    public static final Level LOG_LEVEL = Level.DEBUG;

    /**
     * Assumed to be portrait until the first configuration change or setOrientation call says
     * otherwise.
     */
    private static int orientation = Configuration.ORIENTATION_PORTRAIT;

    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int orientation) {
        ShapeApplication.orientation = orientation;
    }

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because ShapeAppPreferences.getSharedInstance opens its file from this static
        // field, so it cannot be used before this line.
        mContext = getApplicationContext();

        AdobeCSDKFoundation.initializeCSDKFoundation(mContext);

        AdobeCSDKFoundation.initializeAppInfo(mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.product_version));

        ShapeAppCommonApplicationContextHolder.getSharedApplicationContextHolder().setApplicationContext(mContext);


        // The analytics session is always initialised here, but it is started below only when the
        // user setting allows it.
        AppAnalytics.initAnalyticsSession(mContext);

        AppAnalytics.setAnalyticsDebugMode(false);

        // Code to enable /disable analytics based on user preferences app settings.
        SharedPreferences settings = mContext.getSharedPreferences("Shape_UserPreferences", Context.MODE_PRIVATE);
        // This is the same file as ShapeAppPreferences. A missing key
        // counts as true, so analytics starts unless the user turned it off.
        boolean isAnalyticsEnabled = settings.getBoolean(mContext.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES_ANALYTICS), true);
        if (isAnalyticsEnabled) {
            AppAnalytics.startAnalyticsSession(mContext);
        }

        /* to Setup Calligraphy */
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/AdobeClean-Light.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps getOrientation in step with rotation; setOrientation is the only other writer.
        orientation = newConfig.orientation;
    }

    @Override
    public String getClientID() {
        // A new ApplicationCredentials is built on every call; nothing is cached here.
        return new ApplicationCredentials().getClientID();
    }
    @Override
    public String getClientSecret() {
        return new ApplicationCredentials().getClientSecret();
    }
}

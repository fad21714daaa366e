/*
 * Holds fixed app settings: the server and local addresses, the user agent text, the cache and
 * splash limits, and a cached device id. Only the local port and the cached id can change at run
 * time.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.provider.Settings;

public final class Config {
    private static String sAndroidId   = "";
    private static int sInitializeLocalPort = 30007;

    public static int getLocalPort() {
        return sInitializeLocalPort;
    }

    public static void setLocalPort(int port) {
        sInitializeLocalPort = port;
    }

    public static String getServerScheme() {
        return "https";
    }

    public static String getServerHost() {
       return "stage.portal.example";
    }

    public static String getServerUrl() {
        return getServerScheme() + "://" + getServerHost();
    }

    public static String getServerLogoutPathPattern() {
        return "/logout";
    }

    public static String getLocalScheme() {
        return "http";
    }

    public static String getLocalHost() {
        return "localhost";
    }

    public static String getStartUrl() {
        return getLocalScheme() + "://" + getLocalHost() + ":" + getLocalPort();
    }

    public static String getUserAgent() {
        // With the BuildConfig values this yields "android; app; de.rentalio.etransfer; 1.0.7;
        // 2013000003".
        return "android; app; " + BuildConfig.APPLICATION_ID + "; " + BuildConfig.VERSION_NAME  + "; " + BuildConfig.VERSION_CODE + "";
    }

    public static String getUserAgentAppendix() {
        return ";android_apptrbwhju5";
    }

    public static String getDeviceId(Context context) {
        // The Android ID is read once and kept; it is read again only while the cached value is
        // null or empty.
        if (sAndroidId == null || sAndroidId.equals("")) {
            sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return sAndroidId;
    }


    public static double getCacheSizeLimitInMB() {
        return 500;
    }

    public static int getSplashScreenDurationMillis() {
        return 3000;
    }
}

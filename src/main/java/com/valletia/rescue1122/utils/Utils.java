/*
 * Keeps a few values across app starts in one private SharedPreferences file: an AES key string,
 * an IMEI, a first-time flag, a check-in/out status and three integer id counters, each behind its
 * own getter and setter. It also starts the image loader with the library's default configuration.
 * Every write uses apply(), so a getter called right after its setter already sees the new value,
 * while the disk write happens later. Nothing here increments the counters: a caller must read an
 * id, use it, and save the next one itself.
 */
package com.valletia.rescue1122.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valletia.rescue1122.constants.Globals;

/**
 * Values kept across starts in the app's SharedPreferences (Globals.PrefConstants.APP_PREFS), and
 * the image loader set-up.
 */
public class Utils {

    /**
     * These key strings name the stored values; renaming one leaves the old value unread, and its
     * getter falls back to the default.
     */
    private static final String KEY_PREF_AES = "key_pref_aes";
    private static final String KEY_PREF_IMEI = "key_pref_imei";
    private static final String KEY_PREF_CHECK_IN_OUT = "key_pref_check_in_out";
    private static final String KEY_PREF_LAT_LNG_ID = "key_pref_lat_lng_id";
    private static final String KEY_PREF_UN_SYNC_ID = "key_pref_un_sync_id";
    private static final String KEY_PREF_PENDING_ID = "key_pref_pending_id";

    /**
     * Every accessor opens the same file by name, so a value written through one method is seen by
     * all the others.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Globals.PrefConstants.APP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Sets up the shared ImageLoader singleton with library defaults; after this, its isInited()
     * reports true.
     */
    public static void initImageLoader(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * The stored AesCbcWithIntegrity key string, or "" when none has been saved yet.
     */
    public static String getAESKey(Context context) {
        return getPrefs(context).getString(KEY_PREF_AES, "");
    }

    public static void saveAESKey(String key, Context context) {
        getPrefs(context).edit().putString(KEY_PREF_AES, key).apply();
    }

    public static String getIMEIID(Context context) {
        return getPrefs(context).getString(KEY_PREF_IMEI, "");
    }

    public static void saveIMEIID(String imei, Context context) {
        getPrefs(context).edit().putString(KEY_PREF_IMEI, imei).apply();
    }

    /**
     * Keeps the profile reply as it came from the server.
     */
    public static void saveUserProfileInfo(String profileJson, Context context) {
        getPrefs(context).edit().putString(Globals.KEY_PREF_USER, profileJson).apply();
    }

    /**
     * False on a fresh install; true once changeUserStatus(true) has marked the user active.
     */
    public static boolean isUserFirstTime(Context context) {
        return getPrefs(context).getBoolean(Globals.KEY_PREF_FIRSTTIME, false);
    }

    /**
     * The value stored here under the first-time key is what isUserFirstTime returns, and that is
     * false until this is first called.
     */
    public static void changeUserStatus(boolean isActive, Context context) {
        getPrefs(context).edit().putBoolean(Globals.KEY_PREF_FIRSTTIME, isActive).apply();
    }

    /**
     * The default of 0 is what a fresh install reports before any status has been saved.
     */
    public static int getStatusCheckInCheckOut(Context context) {
        return getPrefs(context).getInt(KEY_PREF_CHECK_IN_OUT, 0);
    }

    public static void statusCheckInCheckOut(int status, Context context) {
        getPrefs(context).edit().putInt(KEY_PREF_CHECK_IN_OUT, status).apply();
    }

    /**
     * The id counters below number the rows DataSourceOperations stores; each starts at 1.
     */
    public static int getLatLngId(Context context) {
        // Returns 1 until saveLatlngId stores another value; the other two counters behave the
        // same way under their own keys.
        return getPrefs(context).getInt(KEY_PREF_LAT_LNG_ID, 1);
    }

    public static void saveLatlngId(int id, Context context) {
        getPrefs(context).edit().putInt(KEY_PREF_LAT_LNG_ID, id).apply();
    }

    public static int getUnSyncId(Context context) {
        return getPrefs(context).getInt(KEY_PREF_UN_SYNC_ID, 1);
    }

    public static void saveUnSyncId(int id, Context context) {
        getPrefs(context).edit().putInt(KEY_PREF_UN_SYNC_ID, id).apply();
    }

    public static int getPendingInfoId(Context context) {
        return getPrefs(context).getInt(KEY_PREF_PENDING_ID, 1);
    }

    public static void savePendingId(int id, Context context) {
        getPrefs(context).edit().putInt(KEY_PREF_PENDING_ID, id).apply();
    }
}

/*
 * Collects constants shared across the app in nested static classes: preference keys, date and
 * time patterns, server and request codes, API path fragments, argument keys and JSON keys. Many
 * fields are static but not final, so any code can reassign them at runtime. One shared
 * LockingObject instance is created when the class loads. The two helpers work as a pair:
 * getMimeType escapes spaces in a URL, fileExt extracts a lowercase extension from it, and
 * Android's MimeTypeMap turns that extension into a MIME type.
 */
package com.valletia.rescue1122.constants;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Contains Constants for global use
 */
public class Globals {

    public static final String LISTING_BOOLEAN = "listing_boolean";
    public static final String KEY_PREF_FIRSTTIME = "key_pref_firstTime";
    public static final String KEY_PREF_LANGUAGE = "key_pref_language";
    public static final String KEY_PREF_USER = "key_pref_user";
    public static final String FILE_PREF_USER = "file_pref_user";
    /**
     * CURRENT_TIME_FORMAT is a 24-hour clock with no separator, so half past two in the afternoon
     * becomes 1430; REQUIRED_TIME_FORMAT shows the same moment as 02:30 PM.
     */
    public final static String CURRENT_TIME_FORMAT = "HHmm";
    public final static String REQUIRED_TIME_FORMAT = "hh:mm aa";
    public static String TAG = "1122_Rescue";
    /**
     * This is an int and not final, unlike the version codes, which are strings.
     */
    public static int SUCCESS_CODE = 100;

    /**
     * Pattern is two-digit day, short month name, four-digit year, then 24-hour time after a
     * comma.
     */
    public static String DOB_Format_3 = "dd MMM yyyy, HH:mm";

    public static String APP_STORAGE_PATH = "/com.PITB.rescue/images/";
    public static String TEMP_IMAGE_FILE = "/temp.jpg";

    public static File TEMP_IMG_PATH = new File("");

    public static String USER_NAME = "admin";
    public static String PASSWORD = "PASSWORD_PLACEHOLDER";
    public static String DOB_FORMAT_1 = "yyyy-MM-dd";
    /**
     * The quoted T is written as a literal letter between the date and the time; WEB_DATE_FORMAT1
     * uses a space there instead.
     */
    public static String WEB_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static String WEB_DATE_FORMAT1 = "yyyy-MM-dd HH:mm:ss";
    public static String COMPLETE_DATE_FORMAT_1 = "dd MMM yyyy, EEEE hh:mm aa";

    public static String COMPLETE_DATE_FORMAT = "EEEE d MMMM yyyy";
    /**
     * Digits only, fourteen characters from year down to second, so values compare in time order
     * when compared as text.
     */
    public static String DATE_FORMAT = "yyyyMMddHHmmss";
    public static String DATE_FORMAT_1 = "MM/dd/yy HH:mm";
    public static String MONTH_DATE_FORMAT = "dd MMM yyyy";
    public static String MONTH_DATE_FORMAT_1 = "MMMM yyyy";
    public static String MONTH_DATE_FORMAT_2 = "MMMM dd yyyy";
    public static String TIME_DATE_FORMAT = "hh:mm aa";
    public static String TIME_FORMAT = "hh:mm:ss";
    public static String TIME_FORMAT_1 = "hh:mm";

    /**
     * One digit followed by 9 to 14 more, so it accepts 10 to 15 digits in total and no plus sign,
     * spaces or dashes.
     */
    public static String MOBILE_PATTERN = "[0-9][0-9]{9,14}";


    public static LockingObject lock = new LockingObject();

    public static class LockingObject {
    }

    /**
     * Returns null when the URL has no dot or MimeTypeMap knows no type for the extension; for
     * example, a URL ending in "photo.JPG" yields extension "jpg" before the lookup.
     */
    public static String getMimeType(String url) {
        // A space becomes %20, which fileExt treats as the end of the extension, so an extension
        // followed by a space is not cut off mid-word with the space still in it.
        url = url.replace(" ", "%20");
        String type = null;
        String extension = fileExt(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * For example, "img.PNG?x=1" loses its query, gives "PNG" after the last dot, and returns
     * "png".
     */
    public static String fileExt(String url) {
        // The query is dropped first so dots inside parameter values cannot be taken as the
        // extension.
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        // No dot at all means no extension, and null is passed straight back by getMimeType.
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            // Lowercasing makes "JPG" and "jpg" give the same lookup key.
            return ext.toLowerCase();

        }
    }

    public static final int IMAGE_WIDTH = 279;
    public static final int IMAGE_HIGHT = 243;
    public static String AppName = "rescue";

    public static String AESIncryKey = "AES_KEY_PLACEHOLDER";

    private static class StatusType {

    }

    public static class Locale {

        public static String arLocale = "ar";
        public static String enLocale = "en";

    }

    public static class Params {

    }

    public static class serverResponseCodes {

        /**
         * These HTTP-style values differ from SUCCESS_CODE, which is 100.
         */
        public static final int RESULT_SUCCESS_CODE = 200;
        public static final int DATA_NOT_FOUND_CODE = 400;
        public static final int DEVICE_NOT_FOUND_CODE = 410;
    }

    public static class APIs {

        /**
         * BASE_URL is not final; each ParamKeys fragment ends in "=", "?" or "/", ready to be
         * followed by a value, a query or a further path segment.
         */
        public static String BASE_URL = "http://service.example/hrmapi/api/";


        public static class ParamKeys {

            public static String imei = "imei=";
            public static String employee = "employee/";
            public static String location = "location?";
            public static String member = "member?";
            public static String attendanceHistory = "attendanceHistory/";
            public static String pendingLog = "pending_log/";
        }

        public static class ParamValues {

            public static String CHILD = "child";
            public static String WORK = "work";
        }
    }

    public static class PrefConstants {

        public static String APP_PREFS = "attendance_system_prefs";
    }

    public static class RequestCodes {
        public static final int GET_USER_PROFILE_INFO = 100;
        public static final int POST_USER_PROFILE_INFO = 101;
        public static final int POST_MEMBER_REQUEST_CODE = 101;
        public static final int GET_USER_ATTANDANCE_HISTORY = 102;

        public final static int Version_code = 501;
        public static final int GET_PENDING_LOGS = -103;
        public static final int POST_UN_SENT_DATA = 201;


    }

    public static class Arguments {

        public static final String TYPE = "type";
        /**
         * These match the strings of jsonKeys.CHECKIN and jsonKeys.CHECKOUT.
         */
        public static final String CHECKOUT = "check_out";
        public static final String CHECKIN = "check_in";

        public static final String CHECKIN_TITLE = "Check In";
        public static final String CHECKOUT_TITLE = "Check Out";

        public static String PERFORMANCE_BOOK_INFO = "performance_book_info";

        public static String VICTIM_INFO = "victim_info";
        public static final String VICTIM_CONTACT_NO = "victim_contact_no";
        public static final String VICTIM_NAME = "victim_name";
    }

    public static class Suggestion {

    }

    public static class ControlFlags {

        /**
         * Mutable switch, off by default until some code sets it.
         */
        public static boolean IS_GREY_SCALE = false;
    }

    public static class jsonKeys {

        public static final String url = "url";


        public static final String ID = "id";
        public static final String DATE_TIME = "date_time";
        public static final String CHECKIN = "check_in";
        public static final String CHECKOUT = "check_out";
        public static final String LAT = "lat";
        /**
         * The longitude key is spelled "long", unlike the shortened "lat" key for latitude.
         */
        public static final String LNG = "long";
        public static final String IMEI = "imei";
        public static final String EMPLOYEE_ID = "employee_id";
        public static final String APP_VERSION = "app_version";
        public static final String EMPLOYEE_IMAGE = "employee_image";
        public static final String EMPLOYEE_ATTENDANCE_INFO = "employee_attendance_info";
        public static final String NAME = "name";
        public static final String EC_NO = "ec_no";
        public static final String CONTACT_NO = "contact_no";
        public static final String TYPE = "type";
        public static final String VICTIM_INFO = "victim_info";
        public static final String NATURE_OF_EMERGENCY = "nature_of_emergency";
        public static final String PLACE_OF_EMERGENCY = "place_of_emergency";
        public static final String OUTCOME_ACTION = "outcome_action";
        public static final String NO_OF_VICTIM = "no_of_victim";

        public static final String TIME_STAMP = "time_stamp";
    }
}

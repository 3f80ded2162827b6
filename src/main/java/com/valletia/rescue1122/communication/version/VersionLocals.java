package com.valletia.rescue1122.communication.version;

public class VersionLocals {

    /**
     * The package name is appended right after "id=", e.g. "...details?id=com.example.app".
     */
    public final static String GOOGLE_PLAY_APP_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * The version service, asked with package_name and version. Not final, so that a run can point
     * it at another server.
     */
    public static String APP_VERSION_URL = "http://service.example/appversion/api/check";

    /**
     * Response codes of the app version check
     */
    public static class AppVersionCodes {

        public final static String newVersion = "100";
        public final static String projectNotFound = "101";
        public final static String paramMissing = "102";
        public final static String versionMissMatch = "103";
    }
}

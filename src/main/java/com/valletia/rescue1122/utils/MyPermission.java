/*
 * Lists the permission groups to request and checks whether single permissions are granted,
 * through one shared instance created on the first getInstance call.
 */
package com.valletia.rescue1122.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions the splash asks for, one group at a time.
 */
public class MyPermission {

    public static final String[] READ_PHONE_STATE_PERMS = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] CAMERA_PERMS = {Manifest.permission.CAMERA};
    public static final String[] WRITE_EXTERNAL_STORAGE_PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private static MyPermission instance;

    public static MyPermission getInstance() {
        // Created lazily on the first call and reused after that; it holds no state.
        if (instance == null) {
            instance = new MyPermission();
        }
        return instance;
    }

    /**
     * Runtime permissions exist from Marshmallow on; before it they are granted at install.
     */
    public boolean isMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean canReadIMEI(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public boolean canAccessCamera(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    public boolean canWriteExternalStorage(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean canAccessLocation(Context context) {
        // Only ACCESS_FINE_LOCATION counts here, so coarse location alone returns false even
        // though LOCATION_PERMS asks for both.
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean hasPermission(Context context, String permission) {
        // Below Marshmallow, ContextCompat reports a permission declared in the manifest as
        // granted, so the can... methods need no version check of their own.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

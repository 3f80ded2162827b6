/*
 * Base for the app's portrait activities. onCreate tints the status bar, sets the subclass's
 * layout, and then calls the subclass hooks initializeControls, attachListeners and initializeData
 * in that order. It also has helpers that put fragments into R.id.container, start GET and POST
 * requests through DoInBackground, and build date strings. Device location is kept in static
 * fields that all activities share: the network and GPS listeners write myLocation and
 * isLocationSet, and getDateFromLocation reads the time of the stored fix. insertDataInUnSentTable
 * encrypts an UnSentRecordObject with the stored AES key.
 */
package com.valletia.rescue1122.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.communication.DoInBackground;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.database.database.LocalDatabaseManager;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.utils.SystemBarTintManager;
import com.valletia.rescue1122.utils.UIHelper;
import com.valletia.rescue1122.utils.Utils;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements DoInBackground.OnPostExecutionListener {
    /**
     * Holds the last accepted fix from either listener below. It is null when no fix is held or
     * when the last fix was rejected, and it is static so every activity reads the same value.
     */
    public static Location myLocation;
    public static String DEVICE_IMEI = "";
    public static TelephonyManager mTelephonyManager;
    /**
     * Gates the GPS listener, which only writes myLocation while this is false. Each accepted fix
     * from either listener inverts it.
     */
    static protected Boolean isLocationSet = false;
    public String STORAGE_PATH = "";
    protected LocalDatabaseManager mDbManager;
    protected DataSourceOperations mDbOperation;
    /**
     * The listeners the last getCellulerNetworkLoc and getGPSLocation calls registered. They keep
     * myLocation current for the later screens, and a new call replaces them rather than adding
     * one more.
     */
    private static LocationListener networkLocationListener, gpsLocationListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarColor();
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setContentView has to come before the hooks, since initializeControls finds its views in
        // this layout. attachListeners then works on those controls, and initializeData runs last.
        setContentView(getLayoutResourceId());
        initializeControls();
        attachListeners();
        initializeData();
    }

    protected abstract void attachListeners();

    protected abstract void initializeControls();

    protected abstract int getLayoutResourceId();

    protected abstract void initializeData();

    @Override
    public void onPostExecution(String result, int methodCode) {
    }

    /**
     * Adds the fragment on top of whatever R.id.container already holds. The up animation slides
     * vertically and the other slides horizontally. With isAddToBackStack, the Back key undoes the
     * transaction. commit throws IllegalStateException if it is called after the activity has
     * saved its state.
     */
    public void addFragment(Fragment fragment, boolean useAnimations, boolean isUpAnimation, boolean isAddToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (useAnimations) {
            if (isUpAnimation) {
                transaction.setCustomAnimations(R.anim.slidedown_in, R.anim.slideup_out, R.anim.slideup_in, R.anim.slidedown_out);
            } else {
                transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.right_in, R.anim.left_out);
            }
        }
        if (isAddToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.add(R.id.container, fragment, tag);
        transaction.commit();

    }

    /**
     * Takes the same options as addFragment, but first removes the fragments in R.id.container.
     * commitAllowingStateLoss lets it run after state is saved, but the change is then lost if the
     * activity is recreated.
     */
    public void replaceFragment(Fragment fragment, boolean useAnimations, boolean isUpAnimation, boolean isAddToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (useAnimations) {
            if (isUpAnimation) {
                transaction.setCustomAnimations(R.anim.slidedown_in, R.anim.slideup_out, R.anim.slideup_in, R.anim.slidedown_out);
            } else {
                transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.right_in, R.anim.left_out);
            }
        }
        if (isAddToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.container, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the content view's height, which is 0 until the first layout pass, so calling this
     * in onCreate gives 0.
     */
    public int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    public int getScreenWidth() {
        return findViewById(android.R.id.content).getWidth();
    }

    /**
     * Lollipop and later colour the status bar directly. KitKat has no such call, so there the bar
     * is made translucent and tinted through SystemBarTintManager. Older versions keep the default
     * bar.
     */
    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColorLOLLIPOP();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.transparent));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColorLOLLIPOP() {
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent status bit and leaves the other window flags
            // unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * isDialog is passed through here, whereas callGetMethod always passes true and an empty
     * JSONObject. onPostExecution, which is empty here, takes a result and a methodCode, so
     * subclasses can override it and use the code given here to tell their requests apart.
     */
    public void callPostMethod(String postUrl, int methodCode, JSONObject jsonObject, boolean isDialog) {
        new DoInBackground(this, methodCode, postUrl, DoInBackground.MethodType.POST, jsonObject, "", false, this, isDialog).execute();
    }

    public void callGetMethod(String getUrl, int methodCode) {
        new DoInBackground(this, methodCode, getUrl, DoInBackground.MethodType.GET, new JSONObject(), "", false, this, true).execute();
    }

    /**
     * First removes the listener from the previous call, so repeated calls keep one network
     * listener instead of piling them up. Updates are requested with 0 ms and 0 m minimums, so
     * every fix is delivered. If neither location permission is granted, the method returns after
     * that removal, leaving no network listener registered.
     */
    public void getCellulerNetworkLoc() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (networkLocationListener != null) {
            locationManager.removeUpdates(networkLocationListener);
        }

        // Define a listener that responds to location updates
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Called when a new location is found by the network location provider.
                if (location != null) {
                    // Rejects fixes whose latitude and longitude truncate to the same whole
                    // number, such as 0.0/0.0. For example, lat 33.6 and lon 73.1 give 33 and 73,
                    // so the fix is kept. Lat 0.4 and lon 0.9 give 0 and 0, which clears
                    // myLocation.
                    if ((int) location.getLatitude() != (int) location.getLongitude()) {
                        Log.v(Globals.TAG, "Loncation Set By Celluler Network with Lat = " + location.getLatitude() + " Longitude = " + location.getLongitude());
                        // Each accepted network fix inverts the flag, so the GPS listener takes
                        // its next fix only when this leaves the flag false.
                        isLocationSet = !isLocationSet;
                        myLocation = location;
                    } else {
                        myLocation = null;
                    }
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {

            }

            public void onProviderDisabled(String provider) {

            }
        };

        // Stop if no location permission has been granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Register the listener with the Location Manager to receive location updates
        networkLocationListener = locationListener;
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }


    /**
     * Does the same as getCellulerNetworkLoc for the GPS provider: it replaces the previous GPS
     * listener and requests every fix.
     */
    public void getGPSLocation() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (gpsLocationListener != null) {
            locationManager.removeUpdates(gpsLocationListener);
        }

        // Define a listener that responds to location updates
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Called when a new location is found by the GPS provider.
                if (location != null) {
                    // GPS fixes are taken only while isLocationSet is false. After one accepted
                    // fix, this listener ignores further fixes until a network fix inverts the
                    // flag back.
                    if (!isLocationSet) {
                        if ((int) location.getLatitude() != (int) location.getLongitude()) {
                            Log.v(Globals.TAG, "Loncation Set in GPS Listner with Lat = " + location.getLatitude() + " Longitude = " + location.getLongitude());
                            isLocationSet = !isLocationSet;
                            myLocation = location;
                        } else {
                            myLocation = null;
                        }
                    }
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {

            }

            public void onProviderDisabled(String provider) {

            }
        };

        // Stop if no location permission has been granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Register the listener with the Location Manager to receive location updates
        gpsLocationListener = locationListener;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    /**
     * Uses the fix's own timestamp, formatted with WEB_DATE_FORMAT in English, and returns "" when
     * no fix is held.
     */
    protected String getDateFromLocation() {
        String date = "";
        if (myLocation != null) {
            long timestamp = myLocation.getTime();
            Date finedate = new Date(timestamp);
            SimpleDateFormat desiredForm = new SimpleDateFormat(Globals.WEB_DATE_FORMAT, Locale.ENGLISH);
            date = desiredForm.format(finedate);
        }
        return date;
    }

    /**
     * Uses the same format as getDateFromLocation but reads the device clock, so it returns a date
     * even when there is no fix.
     */
    protected String getSystemDate() {
        String date = "";
        Date systemDate = new Date();

        SimpleDateFormat desiredForm = new SimpleDateFormat(Globals.WEB_DATE_FORMAT, Locale.ENGLISH);
        date = desiredForm.format(systemDate);
        return date;
    }

    public void toggleHideyBar() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // Immersive mode counts as on when the IMMERSIVE bit is already set. This test only
        // chooses the log message.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(Globals.TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(Globals.TAG, "Turning immersive mode mode on.");
        }
        // XOR flips the three flags together, so a second call restores the original UI options.
        // For example, hidden navigation and fullscreen go on, then off again.
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    public void takePictures(View v) {
        // The view's tag must hold a numeric string, which becomes the request code that
        // onActivityResult receives, so tag "3" gives code 3.
        int requestCode = Integer.parseInt(v.getTag().toString());
        startActivityForResult(UIHelper.getInstance().getIntentToStoreFile(Globals.TEMP_IMG_PATH, BaseActivity.this), requestCode);
    }

    /**
     * Encrypts JSON and URL in place with the stored AES key and returns the same object; the id
     * stays as it is, since it is the row's numeric key. If encryption throws, the trace is
     * printed and the object comes back with only the fields encrypted before the failure.
     */
    protected UnSentRecordObject insertDataInUnSentTable(UnSentRecordObject recordObject) {
        try {
            // keys() rebuilds the secret keys from the key string saved when the application
            // starts, and the toString text of the cipher result replaces the plain value.
            recordObject.setJsonObject(AesCbcWithIntegrity.encrypt(recordObject.getJsonObject(), AesCbcWithIntegrity.keys(Utils.getAESKey(this))).toString());
            recordObject.setUrl(AesCbcWithIntegrity.encrypt(recordObject.getUrl(), AesCbcWithIntegrity.keys(Utils.getAESKey(this))).toString());
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            e.printStackTrace();
        }
        return recordObject;
    }
}

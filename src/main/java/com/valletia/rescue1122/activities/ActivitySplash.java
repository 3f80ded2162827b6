/*
 * Runs the app's startup checks. It asks for runtime permissions one group at a time, requires a
 * location provider to be on, prepares storage and reads the device IMEI, then asks a version
 * service whether this build may run. If the version is approved, it posts the stored location
 * rows and then either fetches the ambulance profile by IMEI or, when an ambulance row is cached,
 * opens the main screen after a short delay. Replies to the version check, the profile fetch and
 * each location post all come back through onPostExecution, where their postExecutionId tells them
 * apart. Offline, the main screen still opens if an ambulance row is cached locally; otherwise a
 * no-connection dialog is shown.
 */
package com.valletia.rescue1122.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valletia.rescue1122.R;
import com.valletia.rescue1122.base.BaseActivity;
import com.valletia.rescue1122.communication.DoInBackground;
import com.valletia.rescue1122.communication.NetworkUtil;
import com.valletia.rescue1122.communication.version.AppVersionObject;
import com.valletia.rescue1122.communication.version.DoInBackgroundForAppVersion;
import com.valletia.rescue1122.communication.version.VersionLocals;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.database.database.LocalDatabaseManager;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.valletia.rescue1122.interfaces.OnDialogButtonClickListener;
import com.valletia.rescue1122.model_entities.AmbulanceBaseObject;
import com.valletia.rescue1122.model_entities.AmbulanceObject;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.utils.MyPermission;
import com.valletia.rescue1122.utils.UIHelper;
import com.valletia.rescue1122.utils.Utils;
import com.valletia.rescue1122.utils_dialogs.Dialogs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the listener both for the version request and for the dialog buttons, so the OK
 * button on the update alert lands in onDialogPositiveButtonClick.
 */
public class ActivitySplash extends BaseActivity implements DoInBackgroundForAppVersion.OnPostExecutionListener, OnDialogButtonClickListener {

    /**
     * Package info for this app, read in initializeData. It is used later only for the package
     * name in the Play Store link, and it stays null if the lookup fails.
     */
    PackageInfo pInfo;
    private TextView tvAppVersion;

    /**
     * Rows loaded by postLatLongData. onPostExecution scans this same list to find the row a reply
     * belongs to, so the list is replaced each time the rows are reloaded.
     */
    ArrayList<UnSentRecordObject> latLongData = new ArrayList<UnSentRecordObject>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initializeControls() {

        tvAppVersion = findViewById(R.id.tvAppVersion);

    }


    @Override
    protected void initializeData() {

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version shown is a fixed literal; it is not read from pInfo.
        tvAppVersion.setText(getResources().getString(R.string.app_version) + " 1.0.19");
        // Permission requests are answered asynchronously, so the check-in status below is set
        // before the user answers any of them.
        checkMyPermissions();

        // A stored check-in status of 0 becomes 1; any other value is left as it is.
        if(Utils.getStatusCheckInCheckOut(this)==0){
            Utils.statusCheckInCheckOut(1, this);
        }
    }

    /**
     * Requests one permission group at a time, in a fixed order: phone state, camera, storage,
     * location. Each result re-enters this method, so a denied group is asked for again unless it
     * was denied for good. Only when all are granted does it move on to checkLocationSetting.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkMyPermissions() {
        // Below Android M no runtime requests are made, and the flow goes straight to the location
        // check.
        if (MyPermission.getInstance().isMarshMallow()) {

            if (!(MyPermission.getInstance().canReadIMEI(this))) {
                requestPermissions(MyPermission.READ_PHONE_STATE_PERMS, 6);
            } else if (!(MyPermission.getInstance().canAccessCamera(this))) {
                requestPermissions(MyPermission.CAMERA_PERMS, 2);
            } else if (!(MyPermission.getInstance().canWriteExternalStorage(this))) {
                requestPermissions(MyPermission.WRITE_EXTERNAL_STORAGE_PERMS, 5);
            } else if (!(MyPermission.getInstance().canAccessLocation(this))) {
                requestPermissions(MyPermission.LOCATION_PERMS, 4);
            }
            else checkLocationSetting();

        } else {
            checkLocationSetting();

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A group denied for good (no rationale left to show) is not asked for again: the splash
        // closes. Otherwise every request code re-runs the same check.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[0])) {
            finish();
            return;
        }
        // Every listed code leads to the same re-check, which then asks for the next missing
        // group. Any other request code is ignored.
        switch (requestCode) {

            case 2:
                checkMyPermissions();
                break;
            case 4:
                checkMyPermissions();
                break;
            case 5:
                checkMyPermissions();
                break;

            case 6:
                checkMyPermissions();
                break;
        }
    }


    /**
     * Sets the base STORAGE_PATH and the temporary image path, then makes sure both exist: mkdirs
     * creates the image directory tree and createNewFile creates an empty temp image file. A
     * failure to create the file is only logged.
     */
    private void createDir() {
        STORAGE_PATH = Environment.getExternalStorageDirectory() + "/com.PITB.rescue/images/";
        Globals.TEMP_IMG_PATH = UIHelper.getInstance().getAppStorageLocation(Globals.APP_STORAGE_PATH, Globals.TEMP_IMAGE_FILE);


        File storageDir = new File(STORAGE_PATH);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File updatedImage = new File(Globals.TEMP_IMG_PATH.toString());
        if (!updatedImage.exists()) {
            try {
                boolean created = updatedImage.createNewFile();
                Log.v(Globals.TAG, "File created =" + created);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void callGetMethod(String url, int postExecutionId) {
        // Sends a generic GET with an empty JSON body. The reply comes back to this activity's
        // onPostExecution with the given id.
        new DoInBackground(this, postExecutionId, url, DoInBackground.MethodType.GET, new JSONObject(), "", false, this, true).execute();
    }

    public void callGetMethod(int postExecutionId) {
        // Starts the version check through its own background task, which replies to the same
        // onPostExecution with this id.
        new DoInBackgroundForAppVersion(this, postExecutionId, false, this).execute();
    }

    @Override
    public void onPostExecution(String response, int postExecutionId) {
        // A body starting with "<" is an error page, not JSON, and counts as no reply.
        if (response != null && response.length() > 0 && !response.startsWith("<")) {
            if (postExecutionId == Globals.RequestCodes.GET_USER_PROFILE_INFO) {
                Gson gson = new Gson();
                AmbulanceBaseObject ambulanceBaseObject = gson.fromJson(response, AmbulanceBaseObject.class);
                // On success the raw reply is stored as the profile. A returned ambulance is also
                // marked active and written to the local table, which the offline checks in
                // apiCall and checkLocationSetting read later.
                if (ambulanceBaseObject != null && ambulanceBaseObject.getCode() == Globals.serverResponseCodes.RESULT_SUCCESS_CODE) {
                    Utils.saveUserProfileInfo(response, this);
                    if (ambulanceBaseObject.getAmbulance() != null) {
                        Utils.changeUserStatus(true, getApplication());
                        mDbOperation.open();
                        mDbOperation.insertAmbulanceData(ambulanceBaseObject.getAmbulance());
                        mDbOperation.close();
                    } else {
                        for (UnSentRecordObject uRec : latLongData) {
                            if (postExecutionId == (uRec.getId())) {
                                mDbOperation.open();
                                mDbOperation.deleteUnSentLatLongRec(String.valueOf(uRec.getId()));
                                mDbOperation.close();
                            }
                        }
                    }
                    // Both success paths open the main screen and close the splash.
                    startActivity(new Intent(this, ActivityMain.class));
                    finish();
                } else if (ambulanceBaseObject != null && ambulanceBaseObject.getCode() == Globals.serverResponseCodes.DEVICE_NOT_FOUND_CODE) {
                    Dialogs.showDialog(ambulanceBaseObject.getMessage(),
                            getString(R.string.app_name), this,
                            true, false, getString(R.string.ok), "", true);
                } else if (ambulanceBaseObject != null && ambulanceBaseObject.getCode() == Globals.serverResponseCodes.DATA_NOT_FOUND_CODE) {
                    Dialogs.showDialog(ambulanceBaseObject.getMessage(),
                            getString(R.string.app_name), this,
                            true, false, getString(R.string.ok), "", true);
                }
            } else if (postExecutionId == Globals.RequestCodes.Version_code) {

                // The version service reporting a host lookup failure does not stop startup: the
                // profile is fetched directly, and the location posts that apiCall would send are
                // skipped.
                if (response.contains("Unable to resolve host")) {
                    callGetMethod(Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.employee + DEVICE_IMEI, Globals.RequestCodes.GET_USER_PROFILE_INFO);
                } else {
                    Gson gson = new Gson();
                    AppVersionObject appVersionObject = gson.fromJson(response, AppVersionObject.class);
                    // A response code that matches no case leads to nothing further here.
                    if (appVersionObject != null && appVersionObject.getResponse_code() != null && appVersionObject.getResponse_code().length() > 0) {
                        switch (appVersionObject.getResponse_code()) {
                            case VersionLocals.AppVersionCodes.newVersion:
                                // continue to apply
                                apiCall();
                                break;
                            case VersionLocals.AppVersionCodes.projectNotFound:
                                // app version not found
                                Dialogs.showDialog(getResources().getString(R.string.project_not_found),
                                        getString(R.string.app_name), this,
                                        true, false, getString(R.string.ok), "", false);
                                break;
                            case VersionLocals.AppVersionCodes.paramMissing:
                                // parameter missing
                                Dialogs.showDialog(getResources().getString(R.string.param_missing),
                                        getString(R.string.app_name), this,
                                        true, false, getString(R.string.ok), "", false);
                                break;

                            case VersionLocals.AppVersionCodes.versionMissMatch:
                                // Update from play Store. Show dialog
                                Dialogs.showPositiveAlert(this, getResources().getString(R.string.update_from_playstore), getString(R.string.ok), this, 1);
                                break;
                        }
                    }
                }
            } else {
                // Any other id is the reply to a queued location post. A non-empty reply deletes
                // the row whose negated id it carries.
                if (response != null && response.length() > 0) {
                    for (UnSentRecordObject uRec : latLongData) {
                        if (postExecutionId == -uRec.getId()) {
                            mDbOperation.open();
                            mDbOperation.deleteUnSentLatLongRec(String.valueOf(uRec.getId()));
                            mDbOperation.close();
                        }
                    }
                }
            }
        } else {
            // An empty, null or error-page reply of any kind shows the network-error dialog.
            Dialogs.showDialog(getResources().getString(R.string.toast_network_error),
                    getString(R.string.app_name), this,
                    true, false, getString(R.string.ok), "", true);
        }
    }

    /**
     * Called only from the newVersion case. Online, it first sends the stored location posts. It
     * then fetches the profile when the first-time flag is false; when the flag is true, it opens
     * the main screen after 3000 ms if a cached ambulance row exists. With the flag set and no
     * cached row, nothing further starts. Offline, it falls back to the cached row or shows the
     * no-connection dialog.
     */
    private void apiCall() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            postLatLongData();
            if (!Utils.isUserFirstTime(this)) {
                callGetMethod(Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.employee + DEVICE_IMEI, Globals.RequestCodes.GET_USER_PROFILE_INFO);
            } else {
                mDbOperation.open();
                AmbulanceObject ambulanceObject = mDbOperation.getAmbulanceObject();
                mDbOperation.close();

                if (ambulanceObject != null && ambulanceObject.getId() > -1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
                            // The delayed runnable refers to the outer activity through
                            // ActivitySplash.this, since plain this would be the Runnable.
                            finish();
                        }
                    }, 3000);
                }
            }

        } else {
            mDbOperation.open();
            AmbulanceObject ambulanceObject = mDbOperation.getAmbulanceObject();
            mDbOperation.close();

            if (ambulanceObject != null && ambulanceObject.getId() > -1) {
                startActivity(new Intent(this, ActivityMain.class));
                finish();
            } else {
                Dialogs.showDialog(getResources().getString(R.string.no_internet_connect_available),
                        getString(R.string.app_name), this,
                        true, false, getString(R.string.ok), "", false);
            }
        }
    }

    /**
     * Posts every queued location record at once rather than one by one, each keyed by its row id
     * negated (row ids start at 1), so its reply can delete that row and never passes for the
     * profile (100) or version (501) reply.
     */
    private void postLatLongData() {
        mDbOperation.open();
        latLongData = mDbOperation.getLatLongData();
        mDbOperation.close();

        // The network check here repeats the one in apiCall, which is the only caller.
        if (latLongData.size() > 0) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                for (UnSentRecordObject uRecord : latLongData) {
                    try {
                        // from JSON string to JSON object
                        JSONObject jsonObject = new JSONObject(uRecord.getJsonObject());

                        callPostMethod(uRecord.getUrl(), -uRecord.getId(), jsonObject, false);
                    } catch (JSONException e) {
                        // A row whose stored JSON fails to parse is skipped but stays in the
                        // table, because only a reply deletes rows.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Checks the location providers. Each isProviderEnabled call is wrapped separately, so an
     * exception from one provider leaves only that flag false. With neither provider on, it opens
     * the system location settings. Otherwise it sets up the database helpers, storage and IMEI,
     * then starts the version check or the offline fallback.
     */
    private void checkLocationSetting() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gps_enabled && !network_enabled) {
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The splash finishes right away, so no result from the settings screen reaches it;
            // the app must be started again to get past this check.
            startActivityForResult(myIntent, 0);
            finish();
        } else {

            // The database helpers are created here, before any of the later paths in this class
            // that use mDbOperation.
            mDbOperation = new DataSourceOperations(this);
            mDbManager = LocalDatabaseManager.getInstance(this);

            createDir();

            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // Without phone-state permission it returns here, before the IMEI is read and before
            // any request is made.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The IMEI goes both into the field used to build the profile URL and, through Utils,
            // into saved storage.
            DEVICE_IMEI = mTelephonyManager.getDeviceId();
            Utils.saveIMEIID(DEVICE_IMEI, this);

            getCellulerNetworkLoc();

            getGPSLocation();

            // Online, the version check comes first; the profile fetch and the location posts
            // follow only from its reply.
            if (NetworkUtil.isNetworkAvailable(this)) {
                callGetMethod(Globals.RequestCodes.Version_code);
            } else {
                // check if ambulance info record in db
                mDbOperation.open();
                AmbulanceObject ambulanceObject = mDbOperation.getAmbulanceObject();
                mDbOperation.close();

                // A cached ambulance with an id above -1 is enough to open the main screen without
                // the server.
                if (ambulanceObject != null && ambulanceObject.getId() > -1) {
                    startActivity(new Intent(this, ActivityMain.class));
                    finish();
                } else {
                    Dialogs.showDialog(getResources().getString(R.string.no_internet_connect_available),
                            getString(R.string.app_name), this,
                            true, false, getString(R.string.ok), "", false);
                }

            }
        }
    }

    @Override
    public void onDialogPositiveButtonClick(int from) {

        // open the app's Play Store page
        final String appPackageName = pInfo.packageName;
        // Opens the store listing for this package; the splash then closes so this build goes no
        // further.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        finish();
    }

    @Override
    public void onDialogNegativeButtonClick(int from) {

    }

    @Override
    protected void attachListeners() {

    }
}

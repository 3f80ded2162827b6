/*
 * Listens for location fixes from the GPS and network providers and sends each accepted fix as
 * JSON, with the device IMEI and the fix time. onStartCommand registers the listener once and
 * onDestroy unregisters it. In between, onLocationChanged posts each fix through DoInBackground
 * when a network is up, or stores the URL and body with DataSourceOperations when it is not.
 * Replies are only logged.
 */
package com.valletia.rescue1122.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.valletia.rescue1122.communication.DoInBackground;
import com.valletia.rescue1122.communication.NetworkUtil;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.valletia.rescue1122.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the ambulance: every GPS and network fix is posted to the location API. With no network
 * the request is kept in Lat_Lng_Rec, and ActivitySplash sends those rows on the next start.
 */
public class LocationTrackingService extends Service implements LocationListener, DoInBackground.OnPostExecutionListener {

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated startService calls from registering the listener twice.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // A minimum time of 0 ms and distance of 0 m, so every fix either provider reports
                // reaches onLocationChanged.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
        }
        // START_STICKY asks the system to restart the service after killing it; the intent is
        // never read, so a restart with a null intent is handled.
        return START_STICKY;
    }

    /**
     * Like the screens' listeners, a fix whose latitude and longitude share their whole-number
     * part is not taken.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Example: 31.52, 74.35 gives 31 and 74 and is sent; 31.52, 31.90 gives 31 and 31 and is
        // dropped, and so is 0, 0.
        if (location == null || (int) location.getLatitude() == (int) location.getLongitude()) {
            return;
        }
        String imei = Utils.getIMEIID(this);
        String url = Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.location + Globals.APIs.ParamKeys.imei + imei;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Globals.jsonKeys.LAT, Double.toString(location.getLatitude()));
            jsonObject.put(Globals.jsonKeys.LNG, Double.toString(location.getLongitude()));
            // Uses the fix's own time rather than the current time, so a fix stored offline keeps
            // the time it was taken; Locale.ENGLISH keeps the digits ASCII.
            jsonObject.put(Globals.jsonKeys.DATE_TIME, new SimpleDateFormat(Globals.WEB_DATE_FORMAT, Locale.ENGLISH).format(new Date(location.getTime())));
            jsonObject.put(Globals.jsonKeys.IMEI, imei);
            if (NetworkUtil.isNetworkAvailable(this)) {
                // requestCode 0 and the constructor without showProgress, so no dialog is shown
                // from this service.
                new DoInBackground(this, 0, url, DoInBackground.MethodType.POST, jsonObject, "", false, this).execute();
            } else {
                DataSourceOperations dataSourceOperations = new DataSourceOperations(this);
                dataSourceOperations.open();
                dataSourceOperations.SaveLatLongData(url, jsonObject.toString(), 0, this);
                dataSourceOperations.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecution(String response, int requestCode) {
        // A failed post arrives here as null and is only logged; only the offline branch above
        // stores a fix for later.
        Log.d(Globals.TAG, "Location sent: " + response);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}

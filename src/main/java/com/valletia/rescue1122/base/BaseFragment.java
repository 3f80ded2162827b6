package com.valletia.rescue1122.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.communication.DoInBackground;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.database.database.LocalDatabaseManager;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.valletia.rescue1122.fragments.SpinnerFragment;
import com.valletia.rescue1122.model_entities.SpinnerObject;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.utils.UIHelper;
import com.valletia.rescue1122.utils.Utils;
import com.valletia.rescue1122.utils_dialogs.Dialogs;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Base fragment is a generalized definition of behaviour that is common to both fragments, having toolbar or not.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, DoInBackground.OnPostExecutionListener {

    protected LocalDatabaseManager mDbManager;
    protected DataSourceOperations mDbOperation;

    public Activity mActivity;
    public int fragmentIconId;
    public int hours = 0, min = 0, sec = 0;
    public Calendar calendar;
    /**
     * Static, so every fragment shares one value. getMyLocation and both location listeners write
     * it, and the last writer wins.
     */
    public static Location myLocation;
    public static boolean isSpanishAvailable;
    public String fragmentTitle;
    /**
     * The listeners flip this flag rather than setting it. Starting false, a GPS fix sets it true
     * and later GPS fixes are ignored. A network fix flips it back to false, so the next GPS fix
     * is accepted again.
     */
    protected static Boolean isLocationSet = false;

    public String getFragmentTitle() {
        return fragmentTitle;
    }

    public void setFragmentTitle(String title) {
        fragmentTitle = title;
    }

    public int getFragmentIconId() {
        return fragmentIconId;
    }

    public void setFragmentIconId(int iconId) {
        this.fragmentIconId = iconId;
    }

    protected Boolean mThisActivityIsGrayScale = null;
    protected boolean isGreyScale = false;

    /**
     * Gets the resource id of layout to be inflated from child class.
     *
     * @return the resource id of layout file
     */
    protected abstract int getLayoutResourceId();

    /**
     * Initializations the controls i.e. IDS comes from here.
     *
     * @param view the view
     */
    protected abstract void initializeControls(View view);

    /**
     * This function gets the data e.g. text sent from wrapper activity. It is called from onCreate with the arguments
     * and again from onCreateView with the saved state.
     *
     * @param bnd the data bundle
     */
    protected abstract void initializationBundle(Bundle bnd);

    /**
     * Initializes the data.
     */
    protected abstract void initializeData();

    /**
     * Attach listeners.
     */
    protected abstract void attachListeners();

    /**
     * Gets the screen height.
     *
     * @return the screen height
     */
    protected int getScreenHeight() {
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException.
        return ((BaseActivity) getActivity()).getScreenHeight();
    }

    /**
     * Gets the screen width.
     *
     * @return the screen width
     */

    protected int getScreenWidth() {
        return ((BaseActivity) getActivity()).getScreenWidth();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        // getArguments() is null when the fragment was created without arguments, so
        // initializationBundle must accept null.
        initializationBundle(getArguments());
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        setFragmentTitle(fragmentTitle);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            mActivity = activity;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. The database handles are set before initializeControls so subclasses
        // can use them there. The saved state is applied after the controls exist and before
        // initializeData reads it.
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        mDbManager = LocalDatabaseManager.getInstance(getActivity());
        mDbOperation = new DataSourceOperations(getActivity());
        initializeControls(view);
        // savedInstanceState is null on first creation, so this second call of
        // initializationBundle must also tolerate null.
        initializationBundle(savedInstanceState);
        initializeData();
        attachListeners();
        // Refreshes the shared static location every time a view is built, overwriting whatever a
        // listener stored earlier.
        myLocation = getMyLocation();
        return view;
    }

    /**
     * Gets the IMEI.
     *
     * @return the IMEI
     */
    public String getIMEI() {
        String imeiResponse = "";
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbar = ((ToolbarActivity) getActivity());
            imeiResponse = toolbar.getIMEINO();
        }
        // Returns an empty string when the host is not a ToolbarActivity.
        return imeiResponse;
    }

    /**
     * Gets the my location.
     *
     * @return the my location
     */
    public Location getMyLocation() {
        Location loc = null;
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbar = ((ToolbarActivity) getActivity());
            loc = toolbar.getLocation();
            // When the host is a ToolbarActivity, its value replaces the shared one even if it is
            // null. Otherwise the last stored value is returned unchanged.
            myLocation = loc;
        } else
            loc = myLocation;
        return loc;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child fragment manager after detach, so a
            // re-attached fragment gets a new one rather than one tied to the old activity. The
            // lookup depends on that private field name. If it is absent, every detach ends in a
            // RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Replace fragment.
     *
     * @param fragment  the fragment
     * @param backstack the backstack
     * @param animIn    the anim in
     * @param animOut   the anim out
     * @param tag       the tag
     */
    public void replaceFragment(Fragment fragment, boolean backstack,
                                boolean animIn, boolean animOut, String tag) {
        ((BaseActivity) getActivity()).replaceFragment(fragment, backstack,
                animIn, animOut, tag);
    }

    /**
     * Every callGetMethod and callPostMethod passes this fragment as the listener, so results
     * arrive here. Subclasses that send requests override this to handle them by serviceCode.
     */
    @Override
    public void onPostExecution(String result, int serviceCode) {

    }

    /**
     * Call get method without progress bar.
     *
     * @param actionUrl   the action url
     * @param serviceCode the service code
     */
    public void callGetMethod(final String actionUrl, final int serviceCode) {
        // Sends an empty JSON body, and no progress bar is shown.
        new DoInBackground(getActivity(), serviceCode, actionUrl,
                DoInBackground.MethodType.GET, new JSONObject(), "", false,
                this).execute();
    }

    /**
     * Call post method without progress bar.
     *
     * @param actionUrl   the action url
     * @param serviceCode the service code
     */
    public void callPostMethod(String actionUrl, int serviceCode) {
        new DoInBackground(getActivity(), serviceCode, actionUrl,
                DoInBackground.MethodType.POST, new JSONObject(), "", false,
                this).execute();
    }

    /**
     * Calls GET method. For Progress bar you need to pass a boolean that you want to show progress bar or not?
     *
     * @param actionUrl    the action url
     * @param serviceCode  the service code
     * @param showProgress the show progress
     */
    public void callGetMethod(String actionUrl, int serviceCode, boolean showProgress) {
        new DoInBackground(getActivity(), serviceCode, actionUrl,
                DoInBackground.MethodType.GET, new JSONObject(), "", false,
                this, showProgress).execute();
    }

    /**
     * Calls GET method with a single parameter.
     *
     * @param actionUrl      the action url
     * @param serviceCode    the service code
     * @param parameterName  the parameter name
     * @param parameterValue the parameter value
     */
    public void callGetMethod(String actionUrl, int serviceCode, String parameterName, String parameterValue) {
        new DoInBackground(getActivity(), serviceCode, actionUrl,
                DoInBackground.MethodType.GET, new JSONObject(), "", false, true,
                this, parameterName, parameterValue).execute();
    }

    /**
     * Calls POST method with the given JSON body.
     *
     * @param actionUrl   the action url
     * @param serviceCode the service code
     * @param obj         JSON object
     */
    protected void callPostMethod(String actionUrl, int serviceCode,
                                  JSONObject obj) {
        new DoInBackground(getActivity(), serviceCode, actionUrl,
                DoInBackground.MethodType.POST, obj, "", false, this).execute();
    }

    /**
     * displays a message on screen
     *
     * @param message the message
     */
    public void showMessage(String message) {
        // Must be called while attached, since getActivity() returns null after detach.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Removes the on global layout listener.
     *
     * @param v the v
     * @param l the l
     */
    @SuppressWarnings("deprecation")
    public void removeOnGlobalLayoutListener(View v,
                                             ViewTreeObserver.OnGlobalLayoutListener l) {
        // removeOnGlobalLayoutListener exists only from API 16. Older devices need the earlier,
        // misspelled method name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(l);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(l);
        }
    }

    /**
     * Take pictures.
     *
     * @param v the v to fetch tag from
     */
    public void takePictures(View v) {
        // The view's tag must hold an integer string, which becomes the request code seen in
        // onActivityResult; tag "3" gives request code 3. A missing tag throws
        // NullPointerException and a non-numeric one throws NumberFormatException. The support
        // Fragment also rejects codes that use the upper 16 bits.
        int viewId = Integer.parseInt(v.getTag().toString());
        startActivityForResult(UIHelper.getInstance().getIntentToStoreFile(
                Globals.TEMP_IMG_PATH, getActivity()), viewId);
    }

    /**
     * gets system date
     */
    protected String getSystemDate() {
        Date date = Calendar.getInstance().getTime();
        // Locale.ENGLISH keeps the formatted date in English regardless of the device language.
        // The Unix time below is only logged.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Globals.WEB_DATE_FORMAT1, Locale.ENGLISH);

        Long unixtime = new Date().getTime();
        Log.d("System Date in Unix", unixtime.toString());
        return simpleDateFormat.format(date);
    }

    /**
     * gets the date of the last known location
     */
    protected String getDateFromLocation() {
        // Returns an empty string when no location has been stored. Otherwise it formats the time
        // of the fix, not the current time.
        String dateString = "";
        if (myLocation != null) {
            Long unixtime = myLocation.getTime();
            Date date = new Date(unixtime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Globals.WEB_DATE_FORMAT1, Locale.ENGLISH);
            dateString = simpleDateFormat.format(date);
        }
        Log.d("Location date in Unix", dateString);
        return dateString;
    }


    protected void loadSpinner(final String title, ArrayList<SpinnerObject> items, //
                               final EditText editText, final int id, final OnViewClickListener onViewClickListener) {
        // A one-element array lets the anonymous callback update the id captured from a final
        // local.
        final int[] localId = {id};
        // Each call replaces the stored listener. The click callback itself uses the parameter
        // passed to this call.
        this.onViewClickListener = onViewClickListener;
        SpinnerFragment frag = new SpinnerFragment(getActivity(), title, "",//
                getString(R.string.ok), getString(R.string.cancel), true, items, new SpinnerFragment.onSpinnerClick() {
            @Override
            public void onSingleClick(String title1, SpinnerObject spinnerObject) {
                editText.setText(spinnerObject.getTitle());
                localId[0] = spinnerObject.getID();
                // Passes the spinner title given to loadSpinner, not the chosen item's title,
                // together with the chosen item's ID.
                onViewClickListener.onViewClick(title, localId[0]);
                editText.setError(null);
            }

            @Override
            public void onMultipleClick(String title, ArrayList<SpinnerObject> checkList) {

            }
        });
        // The id is used as the selected position, so it must be a list index. getListData builds
        // lists where ID equals index.
        frag.setSelectedItemPosition(localId[0]);
        frag.show(getFragmentManager(), "");
    }

    OnViewClickListener onViewClickListener;

    public interface OnViewClickListener {
        public void onViewClick(String tag, int id);
    }

    /**
     * The listeners this fragment registered last. A new call replaces its own, and they are
     * removed when the fragment is destroyed.
     */
    private LocationListener networkLocationListener, gpsLocationListener;

    @Override
    public void onDestroy() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (networkLocationListener != null) {
            locationManager.removeUpdates(networkLocationListener);
        }
        if (gpsLocationListener != null) {
            locationManager.removeUpdates(gpsLocationListener);
        }
        super.onDestroy();
    }

    /**
     * getting location from cellular network
     */
    public void getCellulerNetworkLoc() {
        LocationManager locationManagerAsync = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (networkLocationListener != null) {
            locationManagerAsync.removeUpdates(networkLocationListener);
        }

        // Define a listener that responds to location updates
        LocationListener locationListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                // Called when a new location is found by the network location provider.
                if (location != null && location.getLongitude() != location.getLatitude()) {
                    Log.v(Globals.TAG, "Loncation Set By Celluler Network with Lat = " + location.getLatitude() + " Longitude = " + location.getLongitude());
                    isLocationSet = !isLocationSet;
                    myLocation = location;
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // Register the listener with the Location Manager to receive location updates
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A minimum time and distance of 0 delivers every fix the provider reports.
        networkLocationListener = locationListener;
        locationManagerAsync.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

    /**
     * Getting location from GPS listener
     */
    public void getGPSLocation() {

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (gpsLocationListener != null) {
            locationManager.removeUpdates(gpsLocationListener);
        }

        // Define a listener that responds to location updates
        LocationListener locationListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                // Called when a new location is found by the GPS provider.
                if (location != null && !isLocationSet && location.getLatitude() != location.getLongitude()) {
                    Log.v(Globals.TAG, "Loncation Set in GPS Listner with Lat = " + location.getLatitude() + " Longitude = " + location.getLongitude());
                    isLocationSet = !isLocationSet;
                    myLocation = location;
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // Register the listener with the Location Manager to receive location updates
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        gpsLocationListener = locationListener;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    protected ArrayList<SpinnerObject> getListData(List<String> list) {
        ArrayList<SpinnerObject> spinnerValues = new ArrayList<>();
        // Each ID equals its index, so ["A","B","C"] gives IDs 0, 1 and 2. An empty list gives an
        // empty result.
        for (int i = 0; i < list.size(); i++) {
            SpinnerObject spinnerModal = new SpinnerObject();
            spinnerModal.setTitle(list.get(i));
            spinnerModal.setID(i);
            spinnerValues.add(spinnerModal);
        }
        return spinnerValues;
    }

    /**
     * Shows the given error text in a dialog
     */
    protected void setErrorToDialog(String text) {
        // The empty string is passed for the second button label.
        Dialogs.showDialog(text, getString(R.string.app_name),
                getActivity(), true, false, getString(R.string.ok), "", false);

    }

    /**
     * Moves the cursor to the given Edittext
     */
    protected void setCursorPosition(EditText editText) {
        editText.requestFocus();
    }

    public void hideToolBarSync() {
        // All toolbar helpers below do nothing when the host is not a ToolbarActivity.
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbar = ((ToolbarActivity) getActivity());
            toolbar.hideSync();
        }
    }

    public void showToolbarSync() {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbar = ((ToolbarActivity) getActivity());
            toolbar.showSync();
        }
    }

    public void hideToolBarCloudRefresh() {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbar = ((ToolbarActivity) getActivity());
            toolbar.hideCloudRefresh();
        }
    }

    public void showToolbarCloudRefresh() {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbar = ((ToolbarActivity) getActivity());
            toolbar.showCloudRefresh();
        }
    }

    public void updateCount() {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbarActivity = ((ToolbarActivity) getActivity());
            toolbarActivity.updateCount();
        }
    }

    /**
     * Determines whether device is set to get date/time from N/w
     */
    public static boolean isTimeAutomatic(Context c) {
        // AUTO_TIME is read from Settings.Global from API 17 and from Settings.System before that.
        // An unset value defaults to 0 and counts as not automatic.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                ? Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1
                : Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
    }

    /**
     * determines if device has enable get time zone from network
     */
    public static boolean isTimeZoneAutomatic(Context c) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                ? Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1
                : Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0) == 1;
    }

    /**
     * shows a message in a snackbar; opens the date settings when the message asks to set date and time
     *
     * @param coordinatorLayout the view to attach the snackbar to
     * @param s                 the message
     * @param duration          the snackbar duration
     */
    protected void showSnackBar(View coordinatorLayout, final String s, final int duration) {

        final Snackbar snackbar = Snackbar.make(coordinatorLayout, s, duration);
        snackbar.setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date settings only when the message equals that resource string,
                // ignoring case. Any other message just dismisses.
                if (s.equalsIgnoreCase(getResources().getString(R.string.please_set_your_date_and_time)))
                    startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Returns the given unsent record with its JSON and url encrypted with the stored AES key; the
     * id stays as it is. If encryption throws, the trace is printed and the record comes back with
     * only the fields encrypted before the failure.
     *
     * @param unSendRecordObject the record
     * @return the same record
     */
    protected UnSentRecordObject insertDataInUnSentTable(UnSentRecordObject unSendRecordObject) {

        try {
            unSendRecordObject.setJsonObject(AesCbcWithIntegrity.encrypt(unSendRecordObject.getJsonObject(), AesCbcWithIntegrity.keys(Utils.getAESKey(getActivity()))).toString());
            unSendRecordObject.setUrl(AesCbcWithIntegrity.encrypt(unSendRecordObject.getUrl(), AesCbcWithIntegrity.keys(Utils.getAESKey(getActivity()))).toString());
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            e.printStackTrace();
        }
        return unSendRecordObject;

    }

    /**
     * Shows the title in the host's toolbar.
     */
    public void setNavigationTitle(String title) {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbar = ((ToolbarActivity) getActivity());
            toolbar.updateTitle(title);
        }
    }

}

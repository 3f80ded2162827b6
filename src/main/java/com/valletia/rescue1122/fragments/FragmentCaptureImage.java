/*
 * Marks a check-in or check-out: the user photographs themselves, enters a rescuer id and submits,
 * and the record goes either to the server or, when offline, into a local table of unsent records.
 * The photo comes back in onActivityResult, which decodes, rotates, compresses and base64-encodes
 * it into strImage, then starts a two-minute timer that backs out of the screen. onClick checks
 * the fields, the automatic date and time settings, the location and the network, in that order.
 * createJsonObject builds the request body from the shared fields. onPostExecution and
 * onDialogPositiveButtonClick end the flow by moving to the dashboard once the record is marked or
 * saved.
 */
package com.valletia.rescue1122.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valletia.rescue1122.R;
import com.valletia.rescue1122.base.BaseFragment;
import com.valletia.rescue1122.communication.NetworkUtil;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.interfaces.OnDialogButtonClickListener;
import com.valletia.rescue1122.model_entities.AmbulanceBaseObject;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.utils.UIHelper;
import com.valletia.rescue1122.utils.Utils;
import com.valletia.rescue1122.utils_dialogs.Dialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCaptureImage extends BaseFragment implements
        View.OnClickListener, OnDialogButtonClickListener {

    ImageView ivSelfie;
    private Bitmap bitmapImageData = null;
    EditText etEmployeeId;
    Button btnSubmit;
    /**
     * Base64 text of the compressed photo; it is empty until a photo is accepted, and submit is
     * refused while it is empty.
     */
    String strImage = "";
    /**
     * Copied from the id field just before each request body is built, because createJsonObject
     * reads this field and not the view.
     */
    String strEmpID = "";
    /**
     * Either "check_in" or "check_out", as put by the attendance menu and read from the arguments
     * in initializeData; null when the key is absent.
     */
    String type;
    String date = "";
    private static Bundle mBundle;
    LinearLayout llMainLayout;
    // Runs the timer that leaves the screen; its callbacks are dropped when the screen is destroyed.
    private final Handler handler = new Handler();

    public static FragmentCaptureImage getInstance(Bundle bundle, String title, int iconId) {
        FragmentCaptureImage mFragment = new FragmentCaptureImage();
        mFragment.setArguments(bundle);
        mFragment.setFragmentTitle(title);
        mFragment.setFragmentIconId(iconId);
        // The bundle is also kept in a static field. initializeData reads "type" from the
        // arguments, which a recreated fragment gets back.
        mBundle = bundle;
        return mFragment;
    }

    @Override
    protected void initializeControls(View rootView) {
        ivSelfie = rootView.findViewById(R.id.ivSelfie);
        etEmployeeId = rootView.findViewById(R.id.etRescuerid);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        llMainLayout = rootView.findViewById(R.id.llMainLayout);
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        btnSubmit.startAnimation(myAnim);
    }

    @Override
    protected void attachListeners() {
        ivSelfie.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    /**
     * Enables submit only for ids longer than six characters: "1234567" enables it at full
     * opacity, while "123456" disables it at half opacity and puts an error on the field.
     */
    public void enableSubmitIfReady() {
        if (etEmployeeId.getText().toString().length() > 6) {
            btnSubmit.setEnabled(true);
            btnSubmit.setAlpha(1);
        } else {
            etEmployeeId.setError(getString(R.string.rescuer_id_error));
            btnSubmit.setEnabled(false);
            btnSubmit.setAlpha(.5f);
        }
    }

    @Override
    protected void initializeData() {
        if (getArguments() != null && getArguments().containsKey("type")) {
            type = getArguments().getString("type");
        }
    }

    @Override
    protected void initializationBundle(Bundle mBundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Any type other than exactly "check_in", none included, is titled Check Out.
        if ("check_in".equals(type)) {
            setNavigationTitle("Check In");

        } else {
            setNavigationTitle("Check Out");
        }
        if (myLocation != null) {
            Log.d("Location Time", getDateFromLocation());
        } else {
            Log.d("System Time", getSystemDate());
        }
        hideToolBarSync();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A result other than RESULT_OK changes nothing, so any earlier photo and its timer stay
        // as they were.
        if (resultCode == activity.RESULT_OK) {
            // When the capture has no content, strImage keeps its old value and no timer starts.
            if (Globals.TEMP_IMG_PATH.length() > 0) {
                Bitmap bit = BitmapFactory.decodeFile(Globals.TEMP_IMG_PATH.toString());
                // Rotation is given the file path, so it must run before the delete below; the
                // result is then scaled to IMAGE_WIDTH by IMAGE_HIGHT and encoded.
                Bitmap theImage = UIHelper.getInstance().rotateImageByfindingAngle(bit,
                        Globals.TEMP_IMG_PATH);
                bit = UIHelper.getInstance().compressBitmap(getResources(), theImage, Globals.IMAGE_WIDTH, Globals.IMAGE_HIGHT);
                strImage = UIHelper.getInstance().encodeTobase64(bit);
                // Once a photo is taken, the screen leaves itself after the timer whether or not
                // anything was submitted, unless it has been left already.
                startTimer();
                Globals.TEMP_IMG_PATH.delete();
                // Only request code 1 updates the preview; any other code still stores the encoded
                // photo in strImage and starts the timer.
                switch (requestCode) {
                    case 1:
                        ivSelfie.setImageBitmap(bit);
                        break;

                    default:
                        break;
                }

            }
        }

    }
    private void startTimer() {
        // 1000 * 120 = 120 000 ms, which is two minutes. Each call posts a separate callback, and
        // onDestroy removes every pending one.
        final int interval = 1000 * 120; // Millisecond

        handler.postDelayed(new Runnable() {
            public void run() {
                getActivity().onBackPressed();

            }
        }, interval);
    }

    @Override
    public void onClick(View v) {

        if (v == ivSelfie) {
            takePictures(ivSelfie);
        } else if (v == btnSubmit) {
            // Submission needs both a photo and a non-empty id; the branches at the end report
            // which one is missing.
            if (strImage.length() > 0 && etEmployeeId.getText().toString().length() > 0) {
                boolean timeZone = isTimeZoneAutomatic(getActivity());
                boolean time = isTimeAutomatic(getActivity());
                // Both the automatic time zone setting and the automatic time setting must be on,
                // since the record carries the device's date.
                if (timeZone && time) {
                    if (getMyLocation() != null) {
                        if (NetworkUtil.isNetworkAvailable(getActivity())) {
                            // The id is copied before createJsonObject runs; in the reverse order,
                            // the body would carry the previous value of strEmpID.
                            strEmpID = etEmployeeId.getText().toString();
                            String requestPath = Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.employee + getIMEI();

                            callPostMethod(requestPath, Globals.RequestCodes.POST_USER_PROFILE_INFO, createJsonObject());
                        } else {
                            // Offline: keep the request in the unsent table for a later sync
                            String requestPath = Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.employee + getIMEI();
                            strEmpID = etEmployeeId.getText().toString();
                            try {
                                UnSentRecordObject unSentRecordObject = new UnSentRecordObject();
                                unSentRecordObject.setUrl(requestPath);
                                unSentRecordObject.setJsonObject(createJsonObject().toString());
                                // The unsent row takes its id from Utils.getUnSyncId; the database
                                // is opened just for this save and closed right after it.
                                unSentRecordObject.setId(Utils.getUnSyncId(getActivity()));
                                mDbOperation.open();
                                int id = mDbOperation.SaveUn_SentUserRecordData(insertDataInUnSentTable(unSentRecordObject), 0, getActivity());
                                mDbOperation.close();

                                // A result of -1 or below shows no dialog; the positive alert uses
                                // request code 1 and leads to the dashboard.
                                if (id > -1) {
                                    Dialogs.showPositiveAlert(getActivity(), getResources().getString(R.string.record_saved_on_mobile), getResources().getString(R.string.ok), this, 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With no location, an indefinite snackbar asks the user to check location
                        // settings, and both GPS and cellular lookups are started; nothing is sent
                        // on this click.
                        showSnackBar(llMainLayout, getResources().getString(R.string.please_check_your_location_setting), Snackbar.LENGTH_INDEFINITE);
                        getGPSLocation();
                        getCellulerNetworkLoc();
                    }
                } else {
                    showSnackBar(llMainLayout, getResources().getString(R.string.please_set_your_date_and_time), Snackbar.LENGTH_INDEFINITE);
                }

            } else if (!(etEmployeeId.getText().toString().length() > 0)) {
                // The id is empty at this point; the message differs by whether the photo is
                // missing too.
                if (!(strImage.length() > 0) && !(etEmployeeId.getText().toString().length() > 0)) {
                    etEmployeeId.setError(getResources().getString(R.string.rescuer_id));
                    showSnackBar(llMainLayout, getResources().getString(R.string.please_enter_Feild), Snackbar.LENGTH_INDEFINITE);
                } else {
                    etEmployeeId.setError(getResources().getString(R.string.rescuer_id));
                    showSnackBar(llMainLayout, getResources().getString(R.string.please_enter_empID), Snackbar.LENGTH_INDEFINITE);
                }
            } else if (!(strImage.length() > 0)) {
                showSnackBar(llMainLayout, getResources().getString(R.string.please_select_image), Snackbar.LENGTH_INDEFINITE);
            }

        }

    }

    @Override
    public void onPostExecution(String response, int requestCode) {
        // Only the profile-post request code is handled; other codes, and null or empty responses,
        // show nothing.
        if (requestCode == Globals.RequestCodes.POST_USER_PROFILE_INFO) {
            if (response != null && response.length() > 0) {
                AmbulanceBaseObject ambulanceBaseObject = null;
                try {
                    ambulanceBaseObject = new Gson().fromJson(response, AmbulanceBaseObject.class);
                } catch (JsonSyntaxException e) {
                    // Not JSON, such as an error page: it is shown below as it came.
                    e.printStackTrace();
                }
                if (ambulanceBaseObject != null) {
                    // Success shows an alert whose positive button goes to the dashboard; any
                    // other code shows the server's message.
                    if (ambulanceBaseObject.getCode() == Globals.serverResponseCodes.RESULT_SUCCESS_CODE) {
                        Dialogs.showPositiveAlert(getActivity(), getResources().getString(R.string.attendance_marked_successfully), getResources().getString(R.string.ok), this, 1);
                    } else {
                        Dialogs.showDialog(ambulanceBaseObject.getMessage(), getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok), "", false);
                    }
                } else {
                    Dialogs.showDialog(response, getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok), "", false);
                }
            }

        }

    }

    private JSONObject createJsonObject() {
        JSONObject mJsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            // Coordinates are sent as strings: for example, latitude 31.5 becomes "31.5". Without
            // a location, both are empty strings.
            if (myLocation != null) {
                mainObject.put("lat", Double.toString(myLocation.getLatitude()));
                mainObject.put("long", Double.toString(myLocation.getLongitude()));
            } else {
                mainObject.put("lat", "");
                mainObject.put("long", "");
            }
            mainObject.put("date_time", getSystemDate());
            // When type is null, JSONObject.put removes the key, so the body then has no "type"
            // field.
            mainObject.put("type", type);
            mainObject.put("employee_image", strImage);
            mainObject.put("employee_id", strEmpID);
            mainObject.put("app_version", "1.0.19");
            // All fields sit under the single employee_attendance_info key; if a JSONException
            // occurs, the partly filled body is still logged and returned.
            mJsonObject.put("employee_attendance_info", mainObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(Globals.TAG, mJsonObject.toString());
        return mJsonObject;
    }

    @Override
    public void onDialogPositiveButtonClick(int requestCode) {
        // Both positive alerts in this screen pass this fragment as listener with code 1; the code
        // is not read, and the screen is replaced by the dashboard.
        Bundle bundle = new Bundle();
        replaceFragment(FragmentRescu1122Dashboard.getInstance(bundle, getString(R.string.app_name), -1), false, false, false, "");
    }

    @Override
    public void onDialogNegativeButtonClick(int requestCode) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_capture_image;
    }

    class MyBounceInterpolator implements android.view.animation.Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        // Damped cosine: oscillates around 1 with decaying amplitude
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }
}

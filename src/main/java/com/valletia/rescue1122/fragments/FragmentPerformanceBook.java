/*
 * Implements the form for recording one emergency entry: four picker-backed fields, an EC number
 * and an editable victim list whose size follows the chosen victim count. When the arguments carry
 * a PendingRecord, the form is prefilled from it, some fields are locked, and validation and
 * payload building switch to the editing rules. Submit builds one JSON payload. It posts that
 * payload when a network is available, and otherwise stores it in the unsent table with its URL.
 * After a successful post or save, the edited record and its victim rows are deleted, and
 * confirming the alert returns to the dashboard. initializeControls prefills from
 * performanceBookObject, so the bundle must already have been read by then, or the form opens as a
 * new entry.
 */
package com.valletia.rescue1122.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.valletia.rescue1122.R;
import com.valletia.rescue1122.adapters.VictimInfoAdapter;
import com.valletia.rescue1122.base.BaseFragment;
import com.valletia.rescue1122.communication.NetworkUtil;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.interfaces.OnDialogButtonClickListener;
import com.valletia.rescue1122.model_entities.AmbulanceBaseObject;
import com.valletia.rescue1122.model_entities.PendingRecord;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.model_entities.VictimInformation;
import com.valletia.rescue1122.utils.Utils;
import com.valletia.rescue1122.utils_dialogs.Dialogs;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPerformanceBook extends BaseFragment implements View.OnClickListener, BaseFragment.OnViewClickListener, OnDialogButtonClickListener, VictimInfoAdapter.OnViewClickListener {
    EditText etNatureOfEmergency;
    EditText etNoOfVictim;
    EditText etPlaceOfEmergency;
    EditText etContactNo;
    EditText etOutcome;
    EditText etName;
    EditText etEcNo;
    EditText etRescuerId;
    Button btnSubmit;
    /**
     * The pending record being edited; null means a new entry. It decides the validation rules,
     * which payload shape is built and whether stored rows are deleted after success.
     */
    PendingRecord performanceBookObject;
    LinearLayout llMainLayout;
    RecyclerView rvVictimInfo;
    /**
     * Positions last picked in each picker, filled in by onViewClick; -1 means nothing has been
     * picked yet. loadSpinner receives them along with their field.
     */
    private int natureId = -1, victimId = -1, placeId = -1, outcomeId = -1;
    /**
     * Rows behind the victim adapter. populateRecyclerViewData rebuilds it, createJsonArray
     * serializes it into victim_info, and its size is what is sent as no_of_victim.
     */
    ArrayList<VictimInformation> victimInfoArrayList = new ArrayList<>();
    ArrayList<VictimInformation> dummy = new ArrayList<>();

    /**
     * Attaches the arguments, toolbar title and navigation icon before the fragment is shown. To
     * open an existing record, the bundle must hold it under PERFORMANCE_BOOK_INFO.
     */
    public static FragmentPerformanceBook getInstance(Bundle bundle, String toolbarTitle, int navigationIcon) {
        FragmentPerformanceBook instance = new FragmentPerformanceBook();
        instance.setArguments(bundle);
        instance.setFragmentTitle(toolbarTitle);
        instance.setFragmentIconId(navigationIcon);
        return instance;

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_performance_layout;
    }

    @Override
    protected void initializationBundle(Bundle bundle) {
        if (bundle != null) {
            // When the key is absent this yields null, which leaves the form in new-entry mode.
            this.performanceBookObject = bundle.getParcelable(Globals.Arguments.PERFORMANCE_BOOK_INFO);
        }
    }

    @Override
    protected void attachListeners() {
        etNatureOfEmergency.setOnClickListener(this);
        etNoOfVictim.setOnClickListener(this);
        etPlaceOfEmergency.setOnClickListener(this);
        etOutcome.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Every change to the victim count text rebuilds the victim list, including text set from
        // code by a picker or by the prefill. It reads the field rather than the Editable. For
        // example, text matching R.string.three creates three rows, and clearing the field hides
        // the list.
        etNoOfVictim.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                populateViews(etNoOfVictim.getText().toString());
            }
        });
    }

    @Override
    protected void initializeData() {
        // The location may be null here; that is only logged, but submit later refuses to send
        // until a location exists.
        myLocation = getMyLocation();
        if (myLocation != null) {

            Log.d("Location Altitude", myLocation.getAltitude() + "");
        } else {
            Log.d("System Time", getSystemDate());
        }
    }

    @Override
    protected void initializeControls(View rootView) {
        etNatureOfEmergency = rootView.findViewById(R.id.etNatureOfEmergency);
        etNoOfVictim = rootView.findViewById(R.id.etNoOfVictim);
        etPlaceOfEmergency = rootView.findViewById(R.id.etPlaceOfEmergency);
        etOutcome = rootView.findViewById(R.id.etOutcome);
        etName = rootView.findViewById(R.id.etName);
        etContactNo = rootView.findViewById(R.id.etContactNo);
        etEcNo = rootView.findViewById(R.id.etECNo);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        llMainLayout = rootView.findViewById(R.id.llMainLayout);
        rvVictimInfo = rootView.findViewById(R.id.rvVictimInfo);
        // The list stays hidden until populateViews sees a recognised victim count.
        rvVictimInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvVictimInfo.setVisibility(View.GONE);
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
        // Use custom animation interpolator to achieve the bounce effect
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        // Animate the button
        btnSubmit.startAnimation(myAnim);

        // The views must already be bound at this point, because the prefill writes into them and
        // builds the victim list.
        populateBundleData(performanceBookObject);
    }

    /**
     * Custom interpolator class used to mimic bounce effect
     */
    class MyBounceInterpolator implements Interpolator {
        /**
         * These defaults are always replaced by the constructor arguments.
         */
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        /**
         * At t = 0 the cosine term is 1 and the exponential is 1, so the result is 0. The
         * exponential then shrinks the oscillation, so the value settles toward 1.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume resets the title and hides the sync and cloud refresh toolbar actions.
        setNavigationTitle(getResources().getString(R.string.add_activity));
        if (myLocation != null) {

            Log.d("Location Time", getDateFromLocation());
        } else {
            Log.d("System Time", getSystemDate());
        }
        hideToolBarSync();
        hideToolBarCloudRefresh();
    }

    /**
     * The four picker fields open a list built from their string array, titled with a resource
     * string. onViewClick tells the pickers apart by comparing the returned key to these same
     * title strings, so the two places must stay in step.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etNatureOfEmergency:
                loadSpinner(getResources().getString(R.string.nature_of_emergency), getListData(Arrays.asList(getResources().getStringArray(R.array.nature_of_emergency))), etNatureOfEmergency, natureId, this);
                break;
            case R.id.etNoOfVictim:
                loadSpinner(getResources().getString(R.string.no_of_victim), getListData(Arrays.asList(getResources().getStringArray(R.array.no_victim))), etNoOfVictim, victimId, this);
                break;
            case R.id.etPlaceOfEmergency:
                loadSpinner(getResources().getString(R.string.place_of_emergency), getListData(Arrays.asList(getResources().getStringArray(R.array.place_of_emergency))), etPlaceOfEmergency, placeId, this);
                break;
            case R.id.etOutcome:
                loadSpinner(getResources().getString(R.string.outcome), getListData(Arrays.asList(getResources().getStringArray(R.array.out_come))), etOutcome, outcomeId, this);
                break;
            case R.id.btnSubmit:
                // Submission passes through gates in order: form validation, then automatic date
                // and time zone, then a known location, then online or offline handling. Failing
                // any gate sends and saves nothing.
                if (isValidateForm()) {
                    if (isTimeZoneAutomatic(getActivity()) && isTimeAutomatic(getActivity())) {
                        if (myLocation != null) {
                            // The same URL is used for the immediate post and is also stored with
                            // the offline record.
                            String url = Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.member + Globals.APIs.ParamKeys.imei + getIMEI();
                            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                                callPostMethod(url, Globals.RequestCodes.POST_MEMBER_REQUEST_CODE, createJsonObject());
                            } else {
                                try {
                                    // Offline, the payload is kept as a string together with its
                                    // URL and a local id from Utils.getUnSyncId.
                                    UnSentRecordObject unSentRecordData = new UnSentRecordObject();
                                    unSentRecordData.setUrl(url);
                                    unSentRecordData.setJsonObject(createJsonObject().toString());
                                    unSentRecordData.setId(Utils.getUnSyncId(getActivity()));
                                    // The database is opened only around the save and closed
                                    // straight after it.
                                    mDbOperation.open();
                                    int isSaved = mDbOperation.SaveUn_SentUserRecordData(insertDataInUnSentTable(unSentRecordData), 0, getActivity());
                                    mDbOperation.close();
                                    // Any result of -1 or lower counts as a failed save, and then
                                    // no alert is shown and nothing is deleted.
                                    if (isSaved > -1) {
                                        if (performanceBookObject != null) {
                                            // When editing, both the pending row and its victim
                                            // rows are removed by the record id. The alert, which
                                            // leads back to the dashboard, appears only if both
                                            // deletions report success.
                                            boolean isDeleted = mDbManager.deletePendingLogData(String.valueOf(performanceBookObject.getId()));
                                            boolean isVictimInfoDeleted = mDbManager.deleteVictimInformation(String.valueOf(performanceBookObject.getId()));
                                            if (isDeleted && isVictimInfoDeleted) {
                                                Dialogs.showPositiveAlert(getActivity(), getResources().getString(R.string.record_saved_on_mobile), getResources().getString(R.string.ok), this, 1);
                                            }
                                        } else {
                                            Dialogs.showPositiveAlert(getActivity(), getResources().getString(R.string.record_saved_on_mobile), getResources().getString(R.string.ok), this, 1);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            // The snackbar stays until dismissed, and fresh GPS and cell location
                            // requests start. Nothing is submitted here, so the user has to tap
                            // submit again once a location is available.
                            showSnackBar(llMainLayout, getResources().getString(R.string.please_check_your_location_setting), Snackbar.LENGTH_INDEFINITE);
                            getGPSLocation();
                            getCellulerNetworkLoc();
                        }
                    } else {
                        // Submission is blocked unless both the date and the time zone are set to
                        // automatic.
                        showSnackBar(llMainLayout, getResources().getString(R.string.please_set_your_date_and_time), Snackbar.LENGTH_INDEFINITE);
                    }
                }
                break;
        }
    }

    /**
     * Stores the picked position for the picker whose title matches the key, ignoring case. Keys
     * that match none of the four titles are ignored.
     */
    @Override
    public void onViewClick(String key, int position) {
        if (key.equalsIgnoreCase(getResources().getString(R.string.nature_of_emergency))) {
            natureId = position;
        } else if (key.equalsIgnoreCase(getResources().getString(R.string.no_of_victim))) {
            victimId = position;
        } else if (key.equalsIgnoreCase(getResources().getString(R.string.place_of_emergency))) {
            placeId = position;
        } else if (key.equalsIgnoreCase(getResources().getString(R.string.outcome))) {
            outcomeId = position;
        }
    }

    @Override
    public void onViewClick(View view, int position) {

    }

    /**
     * Only the first failing check is reported: its message is shown and the cursor moves to that
     * field. An edited record must have both a nature and an EC number, while a new entry needs
     * only a nature. Returns true when no error was found.
     */
    private boolean isValidateForm() {
        boolean errorFlag = false;
        if (performanceBookObject != null) {
            if (TextUtils.isEmpty(etNatureOfEmergency.getText().toString())) {
                setErrorToDialog(getResources().getString(R.string.please_enter_nature_of_emergency));
                setCursorPosition(etNatureOfEmergency);
                errorFlag = true;
            } else if (TextUtils.isEmpty(etEcNo.getText().toString())) {
                setErrorToDialog(getResources().getString(R.string.please_Enter_EcNo));
                setCursorPosition(etEcNo);
                errorFlag = true;
            }
        } else {
            if (TextUtils.isEmpty(etNatureOfEmergency.getText().toString())) {
                setErrorToDialog(getResources().getString(R.string.please_enter_nature_of_emergency));
                setCursorPosition(etNatureOfEmergency);
                errorFlag = true;
            }
        }
        return !errorFlag;
    }

    /**
     * Each victim becomes an object holding victim_name and victim_contact_no, in list order; both
     * branches build the same array. An empty list gives an empty JSON array.
     */
    private JSONArray createJsonArray(ArrayList<VictimInformation> victimInfoArrayList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (performanceBookObject != null) {

            for (int i = 0; i < victimInfoArrayList.size(); i++) {
                JSONObject paramObjects = new JSONObject();
                paramObjects.put("victim_name", victimInfoArrayList.get(i).getVictim_name());
                paramObjects.put("victim_contact_no", victimInfoArrayList.get(i).getVictim_contact_no());
                jsonArray.put(paramObjects);
            }
        } else {

            for (int i = 0; i < victimInfoArrayList.size(); i++) {
                JSONObject paramObjects = new JSONObject();
                paramObjects.put("victim_name", victimInfoArrayList.get(i).getVictim_name());
                paramObjects.put("victim_contact_no", victimInfoArrayList.get(i).getVictim_contact_no());
                jsonArray.put(paramObjects);
            }
        }
        return jsonArray;
    }

    /**
     * Returns the index of the exact text match in out_come. When nothing matches, such as an empty
     * outcome, it returns -1.
     */
    private int getOutcomeActionOfStringArrayValue() {
        int selected = -1;
        String[] listArray = getResources().getStringArray(R.array.out_come);
        // The match is exact and case-sensitive. For example, if the shown text equals the third
        // entry, the result is 2, and with duplicate entries the first one wins.
        String searchString = etOutcome.getText().toString();

        for (int i = 0; i < listArray.length; i++)
            if (listArray[i].equals(searchString)) {
                selected = i;
                break;
            }
        return selected;
    }

    /**
     * Same lookup as the outcome helper. Unmatched text yields -1.
     */
    private int getPlaceOfEmergancyOfStringArrayValue() {
        int selected = -1;
        String[] listArray = getResources().getStringArray(R.array.place_of_emergency);
        // The comparison uses the shown label, so any text not in the array, including an empty
        // field, gives -1.
        String searchString = etPlaceOfEmergency.getText().toString();

        for (int i = 0; i < listArray.length; i++)
            if (listArray[i].equals(searchString)) {
                selected = i;
                break;
            }
        return selected;
    }

    /**
     * Two payload shapes. When editing a pending record, nature, id and coordinates come from the
     * stored record, and place and outcome are recovered by looking up the shown text (empty when
     * none is shown). A new entry
     * uses the spinner positions instead, and the id is empty. In both cases, no_of_victim is the
     * size of the victim list, not the chosen label.
     */
    private JSONObject createJsonObject() {
        JSONObject paramObjects = new JSONObject();
        if (performanceBookObject != null) {

            try {
                // When editing, the stored coordinates are sent only if a current location exists;
                // otherwise both are blank.
                if (myLocation != null) {
                    paramObjects.put("lat", performanceBookObject.getLat());
                    paramObjects.put("long", performanceBookObject.getLng());
                } else {
                    paramObjects.put("lat", "");
                    paramObjects.put("long", "");
                }
                // The timestamp is taken at submit time, not from the stored record.
                paramObjects.put("date_time", getSystemDate());
                paramObjects.put("imei", Utils.getIMEIID(getActivity()));
                paramObjects.put("victim_info", createJsonArray(victimInfoArrayList));
                paramObjects.put("nature_of_emergency", performanceBookObject.getNatureOfEmergency());
                // Counting the rows means a count chosen as "three" is sent as "3", while a
                // hidden, never-built list is sent as "0".
                paramObjects.put("no_of_victim", String.valueOf(victimInfoArrayList.size()));
                // Place and outcome are sent as array indexes recovered from the shown text, and
                // the -1 of an unmatched text becomes an empty string.
                paramObjects.put("place_of_emergency", ifIdIsNagativeOne(getPlaceOfEmergancyOfStringArrayValue()));
                paramObjects.put("ec_no", etEcNo.getText().toString());
                paramObjects.put("outcome_action", ifIdIsNagativeOne(getOutcomeActionOfStringArrayValue()));
                paramObjects.put("id", String.valueOf(performanceBookObject.getId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (myLocation != null) {
                    paramObjects.put("lat", Double.toString(myLocation.getLatitude()));
                    paramObjects.put("long", Double.toString(myLocation.getLongitude()));
                } else {
                    paramObjects.put("lat", "");
                    paramObjects.put("long", "");
                }
                paramObjects.put("date_time", getSystemDate());
                paramObjects.put("imei", Utils.getIMEIID(getActivity()));
                paramObjects.put("victim_info", createJsonArray(victimInfoArrayList));
                // Nature is sent as the raw picker position; unlike place and outcome, it does not
                // go through ifIdIsNagativeOne.
                paramObjects.put("nature_of_emergency", String.valueOf(natureId));
                paramObjects.put("no_of_victim", String.valueOf(victimInfoArrayList.size()));
                paramObjects.put("place_of_emergency", ifIdIsNagativeOne(placeId));
                paramObjects.put("ec_no", etEcNo.getText().toString());
                paramObjects.put("outcome_action", ifIdIsNagativeOne(outcomeId));
                paramObjects.put("id", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(Globals.TAG, paramObjects.toString());
        return paramObjects;
    }

    /**
     * -1 means no spinner choice was made, or no listed value is shown, and it is sent as an empty
     * string rather than "-1".
     */
    private String ifIdIsNagativeOne(int id) {
        // Only exactly -1 is blanked. Other values are sent as their decimal text, for example 0
        // becomes "0" and 3 becomes "3".
        if (id == -1) {
            return "";
        }
        return String.valueOf(id);

    }

    /**
     * A null or empty response is ignored. A body starting with "<" is treated as non-JSON and
     * shown as raw text in a dialog. Otherwise Gson maps it to AmbulanceBaseObject, and its code
     * picks the branch, with unlisted codes ignored.
     */
    @Override
    public void onPostExecution(String response, int requestCode) {
        if (response != null && response.length() > 0) {
            if (response.startsWith("<")) {
                Dialogs.showDialog(response, getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok), "", false);
            } else {
                Gson gson = new Gson();
                AmbulanceBaseObject entity = gson.fromJson(response, AmbulanceBaseObject.class);
                if (entity != null) {
                    switch (entity.getCode()) {
                        case Globals.serverResponseCodes.RESULT_SUCCESS_CODE: {
                            // Success is acted on only for the member post. When editing, the same
                            // delete-then-alert rule as the offline save applies, using the
                            // server's message.
                            if (requestCode == Globals.RequestCodes.POST_MEMBER_REQUEST_CODE) {
                                if (performanceBookObject != null) {
                                    boolean isDeleted = mDbManager.deletePendingLogData(String.valueOf(performanceBookObject.getId()));
                                    boolean isVictimInfoDeleted = mDbManager.deleteVictimInformation(String.valueOf(performanceBookObject.getId()));
                                    if (isDeleted && isVictimInfoDeleted) {
                                        Dialogs.showPositiveAlert(getActivity(), entity.getMessage(), getResources().getString(R.string.ok), this, 1);
                                    }
                                } else {
                                    Dialogs.showPositiveAlert(getActivity(), entity.getMessage(), getResources().getString(R.string.ok), this, 1);
                                }
                            }
                            break;
                        }
                        case Globals.serverResponseCodes.DATA_NOT_FOUND_CODE:
                        case Globals.serverResponseCodes.DEVICE_NOT_FOUND_CODE: {
                            Dialogs.showDialog(entity.getMessage(), getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok), "", false);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDialogPositiveButtonClick(int clickId) {
        // Any positive button, whatever its click id, replaces this screen with a fresh dashboard.
        replaceFragment(FragmentRescu1122Dashboard.getInstance(
                new Bundle(), getString(R.string.app_name), -1), false, false, false, "");
    }

    @Override
    public void onDialogNegativeButtonClick(int clickId) {

    }

    /**
     * The list is cleared and filled with noOfVictims rows, copied by position from the stored
     * record's victims when it has any, and otherwise blank. In the first case the stored list
     * needs at least noOfVictims entries. A new adapter is set on every call.
     */
    private void populateRecyclerViewData(int noOfVictims) {
        victimInfoArrayList.clear();
        if (performanceBookObject != null && (performanceBookObject.getVictim_record() != null && performanceBookObject.getVictim_record().size() > 0)) {
            for (int i = 0; i < noOfVictims; i++) {
                VictimInformation victimInformation = new VictimInformation();
                victimInformation.setVictim_name(performanceBookObject.getVictim_record().get(i).getVictim_name());
                victimInformation.setVictim_contact_no(performanceBookObject.getVictim_record().get(i).getVictim_contact_no());
                victimInfoArrayList.add(victimInformation);
            }
        } else {
            for (int i = 0; i < noOfVictims; i++) {
                VictimInformation victimInformation = new VictimInformation();
                victimInformation.setVictim_name("");
                victimInformation.setVictim_contact_no("");
                victimInfoArrayList.add(victimInformation);
            }
        }
        rvVictimInfo.setVisibility(View.VISIBLE);
        VictimInfoAdapter victimInfoAdapter = new VictimInfoAdapter(getActivity(), victimInfoArrayList, this);
        rvVictimInfo.setAdapter(victimInfoAdapter);
    }

    /**
     * Only an edited record is prefilled. Stored nature, place and outcome are decimal indexes
     * into their arrays; for example, a nature of "2" shows the third label and locks the field. A
     * victim count of "0" leaves the count blank and editable, while any other count shows its
     * label and is locked.
     */
    private void populateBundleData(PendingRecord performanceBookObject) {
        if (performanceBookObject != null) {
            btnSubmit.setText(getResources().getString(R.string.submit));
            String[] listArray = getResources().getStringArray(R.array.nature_of_emergency);
            etNatureOfEmergency.setText(listArray[Integer.parseInt(performanceBookObject.getNatureOfEmergency())]);
            etNatureOfEmergency.setEnabled(false);
            if (performanceBookObject.getNoOFVictim().equals("0")) {
                etNoOfVictim.setText("");
                etNoOfVictim.setEnabled(true);
            } else {
                etNoOfVictim.setText(getNoOfVictimStringArrayValue(Integer.parseInt(performanceBookObject.getNoOFVictim())));
                etNoOfVictim.setEnabled(false);
            }
            etPlaceOfEmergency.setText(getPlaceOfEmergancy(performanceBookObject.getPlaceOfEmergency()));
            etOutcome.setText(getOutComeAction(performanceBookObject.getOutcome()));
            // The stored count is turned back into its label, so populateViews builds that many
            // rows from the stored victims. A count of "0" gives an empty label, which hides the
            // list.
            populateViews(getNoOfVictimStringArrayValue(Integer.parseInt(performanceBookObject.getNoOFVictim())));
        }
    }

    /**
     * An empty value maps to an empty label. Any other value must be a decimal index inside
     * place_of_emergency, otherwise parsing or the array lookup throws.
     */
    private String getPlaceOfEmergancy(String place) {
        if (place.isEmpty()) {
            return "";
        }
        String[] listArray = getResources().getStringArray(R.array.place_of_emergency);
        return listArray[Integer.parseInt(place)];
    }

    /**
     * Same mapping as the place lookup, against the out_come array.
     */
    private String getOutComeAction(String outcome) {
        if (outcome.isEmpty()) {
            return "";
        }
        String[] listArray = getResources().getStringArray(R.array.out_come);
        return listArray[Integer.parseInt(outcome)];
    }

    /**
     * A count n maps to entry n - 1 of no_victim, so 1 gives the first label and 3 gives the
     * third. Zero or a negative count gives an empty string.
     */
    private String getNoOfVictimStringArrayValue(int victimCount) {
        String noOfVictim = "";
        String[] listArray = getResources().getStringArray(R.array.no_victim);
        if (victimCount == 0) {
            noOfVictim = "";
        } else if (victimCount > 0) {
            noOfVictim = listArray[victimCount - 1];
        }
        return noOfVictim;
    }

    /**
     * The label is compared, ignoring case, with the resources for one through ten, and a match
     * builds that many rows. Any other text, including an empty one, only hides the list and
     * leaves the current rows in place.
     */
    private void populateViews(String key) {
        if (key.equalsIgnoreCase(getString(R.string.one))) {
            populateRecyclerViewData(1);
        } else if (key.equalsIgnoreCase(getString(R.string.two))) {
            populateRecyclerViewData(2);
        } else if (key.equalsIgnoreCase(getString(R.string.three))) {
            populateRecyclerViewData(3);
        } else if (key.equalsIgnoreCase(getString(R.string.four))) {
            populateRecyclerViewData(4);
        } else if (key.equalsIgnoreCase(getString(R.string.five))) {
            populateRecyclerViewData(5);
        } else if (key.equalsIgnoreCase(getString(R.string.six))) {
            populateRecyclerViewData(6);
        } else if (key.equalsIgnoreCase(getString(R.string.seven))) {
            populateRecyclerViewData(7);
        } else if (key.equalsIgnoreCase(getString(R.string.eight))) {
            populateRecyclerViewData(8);
        } else if (key.equalsIgnoreCase(getString(R.string.nine))) {
            populateRecyclerViewData(9);
        } else if (key.equalsIgnoreCase(getString(R.string.ten))) {
            populateRecyclerViewData(10);
        } else {
            rvVictimInfo.setVisibility(View.GONE);
        }

    }


    private void setPlaceId(String detail) {

    }
}

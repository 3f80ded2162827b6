/*
 * Looks up one rescuer's attendance history by the id typed into a text field and lists the
 * records. A search click runs isValidate and then apiCall, which issues a GET through the base
 * class when a network is available. The base class later hands the raw text back to
 * onPostExecution, which parses it with Gson and fills the RecyclerView with a HistoryListAdapter.
 * Responses that start with "<" and lookups with a false status are shown in a dialog instead.
 */
package com.valletia.rescue1122.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.valletia.rescue1122.R;
import com.valletia.rescue1122.adapters.HistoryListAdapter;
import com.valletia.rescue1122.base.BaseFragment;
import com.valletia.rescue1122.communication.NetworkUtil;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.model_entities.HistoryResponseObject;
import com.valletia.rescue1122.utils_dialogs.Dialogs;

public class FragmentAttandanceHistory extends BaseFragment implements HistoryListAdapter.OnViewClickListener {
    RecyclerView rvAttendanceHistory;
    private EditText etRescuerid;
    private Button btnSearch;

    public static FragmentAttandanceHistory getInstance(Bundle bundle, String title, int iconId) {
        FragmentAttandanceHistory mFragment = new FragmentAttandanceHistory();
        mFragment.setArguments(bundle);
        mFragment.setFragmentTitle(title);
        mFragment.setFragmentIconId(iconId);
        return mFragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_attandance_history_layout;
    }

    @Override
    protected void initializeControls(View mRootView) {

        etRescuerid = mRootView.findViewById(R.id.etRescuerid);
        btnSearch=mRootView.findViewById(R.id.btnSearch);

        // The list uses the rvPending view id from the layout, and it needs a LinearLayoutManager
        // before any adapter can lay out rows.
        rvAttendanceHistory = mRootView.findViewById(R.id.rvPending);
        rvAttendanceHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void attachListeners() {
        // The listener is this fragment, so its onClick override below receives the search
        // button's clicks.
        btnSearch.setOnClickListener(this);
    }

    @Override
    protected void initializationBundle(Bundle mBundle) {

    }
    @Override
    public void onClick(View mView) {

        switch (mView.getId()) {

            case R.id.btnSearch:

                if(isValidate()){
                    apiCall(etRescuerid.getText().toString());

                }


                break;
        }
    }

    private void apiCall(String rescueId) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The id is appended to the path as typed: for example, id 1234 gives BASE_URL +
            // attendanceHistory + "1234".
            String requestPath = Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.attendanceHistory+rescueId;
            callGetMethod(requestPath,Globals.RequestCodes.GET_USER_ATTANDANCE_HISTORY);

        }else{


            Dialogs.showDialog(getResources()
                            .getString(R.string.no_internet_connect_available),
                    getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok),
                    "", false);
        }
    }



    /**
     * Returns true only when the id field holds at least one character; on an empty field, it sets
     * the error on the field and blocks the request.
     */
    private boolean isValidate() {
        boolean cancel = false;

        if (TextUtils.isEmpty(etRescuerid.getText().toString())) {
            etRescuerid.setError(getResources().getString(R.string.please_fill));
            cancel = true;
        }


        return !cancel;
    }

    @Override
    public void onViewClick(View view, int selectedPosition) {

    }

    @Override
    public void onPostExecution(String response, int requestCode) {

        // Null or empty responses are ignored and leave the earlier rows on screen; requestCode is
        // not checked, so every result reaching this fragment is parsed as history.
        if (response != null && response.length() > 0) {
            // A leading "<" marks markup such as an error page, which is shown raw instead of
            // being parsed.
            if (response.startsWith("<")) {
                Dialogs.showDialog(response,
                        getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok),
                        "", false);
            } else {

                HistoryResponseObject historyResponseObject = new Gson().fromJson(response,HistoryResponseObject.class);
                // The rows of an earlier search go first, so they never stand for this id.
                rvAttendanceHistory.setAdapter(null);
                if(historyResponseObject.isStatus()){
                    // An empty record list shows no rows and no message.
                    if (historyResponseObject.getAttendance_record().size() > 0) {

                        HistoryListAdapter mHistoryListAdapter = new HistoryListAdapter(getActivity(), historyResponseObject.getAttendance_record(),this);


                        rvAttendanceHistory.setAdapter(mHistoryListAdapter);
                    }
                }else{

                    // A false status shows the server's message; the list was already cleared
                    // above, so no old rows remain.
                    Dialogs.showDialog(historyResponseObject.getMessage(), getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok), "", false);
                }

            }

        }
    }





}

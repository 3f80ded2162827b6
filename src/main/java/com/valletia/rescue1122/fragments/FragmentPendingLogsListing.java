/*
 * Lists pending performance log records from the local database and syncs them with the server
 * when the floating button is pressed. A sync first drains a queue of encrypted unsent requests
 * one at a time. Each row is decrypted, the first row is posted with its row id as the request
 * code, and a reply carrying a message deletes that row and posts the next one. Once the queue is
 * empty, the device's pending logs are fetched. The local master tables are then replaced with the
 * reply and the list is redrawn. Tapping a row opens the performance book for that record.
 */
package com.valletia.rescue1122.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valletia.rescue1122.R;
import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.adapters.PendingListAdapter;
import com.valletia.rescue1122.base.BaseActivity;
import com.valletia.rescue1122.base.BaseFragment;
import com.valletia.rescue1122.communication.DoInBackground;
import com.valletia.rescue1122.communication.NetworkUtil;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.model_entities.MainPendingPerformance;
import com.valletia.rescue1122.model_entities.MessageObject;
import com.valletia.rescue1122.model_entities.PendingRecord;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.model_entities.VictimInformation;
import com.valletia.rescue1122.utils.Utils;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPendingLogsListing extends BaseFragment implements View.OnClickListener, PendingListAdapter.OnViewClickListener,ActivityMain.PendingLogsCommunicator {
    /**
     * onViewClick indexes this list by adapter position, so it must always be the same list last
     * handed to populateData.
     */
    ArrayList<PendingRecord> pendingRecords=new ArrayList<>();
    RecyclerView rvPendingLogs ;
    FloatingActionButton fabButton;
    /**
     * Holds decrypted copies of the queued rows; their ids double as request codes, so replies can
     * be matched back to rows.
     */
    ArrayList<UnSentRecordObject> unSentRec = new ArrayList<>();

    public FragmentPendingLogsListing() {
        // Required empty public constructor
    }

    /**
     * Method to create configured instance of this fragment and assign
     * necessary listener.
     *
     * @param bundle the parameters for this fragment.
     * @param title the title of the fragment.
     * @param navigationIcon the navigation icon of the fragment.
     * @return instance of this fragment.
     */
    public static FragmentPendingLogsListing getInstance(Bundle bundle, String title, int navigationIcon) {

        FragmentPendingLogsListing fragment = new FragmentPendingLogsListing();
        fragment.setArguments(bundle);
        fragment.setFragmentTitle(title);
        fragment.setFragmentIconId(navigationIcon);
        return fragment;
    }

    /** @see BaseFragment#attachListeners() */
    @Override
    protected void attachListeners() {
        fabButton.setOnClickListener(this);
    }

    /** @see BaseFragment#initializeData() */
    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializationBundle(Bundle bundle) {

    }

    @Override
    protected void initializeControls(View v) {
        rvPendingLogs = v.findViewById(R.id.rvPending);
        rvPendingLogs.setLayoutManager(new LinearLayoutManager(getActivity()));
        fabButton = v.findViewById(R.id.FechButton);
        // The list is filled from the database right away, so stored records show even before any
        // sync.
        pendingRecords = getPendingRecords();
        mDbManager.GetVictimAllRecords();
        populateData(pendingRecords);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Title and toolbar state are reset on every resume, because other screens may have
        // changed them.
        setNavigationTitle(getResources().getString(R.string.pendinig_logs));
        hideToolBarSync();
        hideToolBarCloudRefresh();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pending_list_logs;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.FechButton: {
                pushUnSentRecords();
            }
            break;
        }
    }

    private ArrayList<PendingRecord> getPendingRecords() {

        // Reads fresh from the database each call; callers store the result in the field before
        // drawing it.
        return mDbManager.GetPendingRecords();
    }

    private void populateData(ArrayList<PendingRecord> pendingRecords) {

        // With an empty list no adapter is built.
        if (pendingRecords.size() > 0){
            PendingListAdapter pendingListAdapter = new PendingListAdapter(getActivity(), pendingRecords, this);
            rvPendingLogs.setAdapter(pendingListAdapter);
        } else {
            // no records left: the rows shown before go too
            rvPendingLogs.setAdapter(null);
        }
    }

    @Override
    public void onViewClick(View view, int position) {
        // Safe only because the field and the adapter's list are the same object; each
        // populateData caller passes the field.
        PendingRecord pendingRecord =  pendingRecords.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable(Globals.Arguments.PERFORMANCE_BOOK_INFO,pendingRecord);
        FragmentPerformanceBook fragment = FragmentPerformanceBook.getInstance(bundle, "", -1);
        replaceFragment(fragment, false, false, false, fragment.getTag());

    }

    @Override
    public void callGetMethod(String url, int requestCode) {
        // Passes this fragment as the callback, so the reply comes back to onPostExecution with
        // the same requestCode.
        new DoInBackground(getContext(), requestCode,
                url,
                DoInBackground.MethodType.GET,
                new JSONObject(),
                "",
                false,
                this,true)
                .execute();
    }

    @Override
    public void onPostExecution(String result, int requestCode) {
        // A body starting with "<" is an error page, not JSON, and is not parsed.
        if (result != null && result.length() > 0 && !result.startsWith("<")) {
            // Any other code is treated as the reply to an unsent post, whose code is that row's
            // id.
            if (requestCode==Globals.RequestCodes.GET_PENDING_LOGS) {
                MainPendingPerformance receivedDocument = new Gson().fromJson(result, MainPendingPerformance.class);
                if (receivedDocument!=null) {
                    // The master tables are cleared only after the reply parses to a document, so
                    // a bad reply leaves the stored records in place.
                    mDbManager.deleteAllFromMasterTables();
                    for (PendingRecord record : receivedDocument.getPendingRecords()) {
                        // Victims are stored before their parent record, each linked by the
                        // record's id.
                        for (VictimInformation victim : record.getVictim_record()) {
                            // Only success is logged; a failed insert is skipped and the loop goes
                            // on to the next row.
                            if (mDbManager.insertVictimInformation(victim,record.getId()) > -1) {
                                Log.d("RefreshCloud", "Refresh Cloud VICTIM INFORMATION Insert Sucessfully");
                            }
                        }
                            if (mDbManager.insertPendingPerformance(record) > -1) {
                                Log.d("RefreshCloud", "Refresh Cloud PendingLog Data Insert Sucessfully");
                            }

                    }
                    // The list is reloaded from the database rather than taken from the parsed
                    // reply, so it shows exactly what was stored.
                    pendingRecords = getPendingRecords();
                    populateData(pendingRecords);
                }

            }else {
                Log.d("POST_UNSENT", "Sucessfully");
                MessageObject messageObject = new Gson().fromJson(result, MessageObject.class);

                // Any non-empty message counts as success for the posted row.
                if (messageObject.getMessage().length() > 0) {
                    for (UnSentRecordObject object : unSentRec) {
                        // The reply is matched to its queued row by id. For queued rows 5 and 7:
                        // posting 5 returns code 5, row 5 is deleted, the queue reloads as [7] and
                        // 7 is posted; its reply empties the queue and the next push fetches the
                        // pending logs.
                        if (requestCode==object.getId()) {
                            mDbOperation.open();

                            mDbOperation.deleteUnSentRec(String.valueOf(object.getId()));

                            unSentRec=getUnSentRec(mDbOperation.getUnSentData());
                            mDbOperation.close();
                            // Each push sends only one row, so the chain advances one reply at a
                            // time until the queue is empty.
                            pushUnSentRecords();
                        }
                    }
                }
            }
        }
    }
    /**
     * Reloads and decrypts the whole table on each call but posts only the first row. While
     * offline it shows a toast and the rows stay queued.
     */
    private void pushUnSentRecords(){
        mDbOperation.open();
        unSentRec=getUnSentRec(mDbOperation.getUnSentData());
        mDbOperation.close();

        if (unSentRec.size()>0) {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                try {
                    // A row that fails to parse here stops the chain, since nothing is posted and
                    // no reply arrives to advance it.
                    JSONObject object = new JSONObject(unSentRec.get(0).getJsonObject());

                    callPostMethod(unSentRec.get(0).getUrl(), unSentRec.get(0).getId(), object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(), R.string.no_internet_connect_available, Toast.LENGTH_LONG).show();
            }
        }else
        {
            // nothing left to send, fetch the pending logs from the server
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                // Pending logs are fetched only once every queued request has been sent, so a
                // fetch cannot overwrite data still waiting to go up.
                getPendingLogsList();
            } else {
                Toast.makeText(getContext(), R.string.no_internet_connect_available, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Method to show Snack-bar with text from resource.
     */
    @Override
    public void showSnackBar(View parentLayout, String msg, int length) {
        final Snackbar snackBar = Snackbar.make(parentLayout, msg, length);
        snackBar.setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackBar.dismiss();
            }
        });
        snackBar.show();
    }

    @Override
    public void MapPendingRecordsOnAdapter(int response_status) {
        if (response_status==Globals.SUCCESS_CODE) {
            Log.d("AJA","gfdgdgd");
        }
    }
    private void  getPendingLogsList(){
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // The request URL is the base URL, then the pending-log path, then this device's IMEI.
            callGetMethod(Globals.APIs.BASE_URL+ Globals.APIs.ParamKeys.pendingLog+BaseActivity.DEVICE_IMEI,Globals.RequestCodes.GET_PENDING_LOGS);

        }else {
            // Without a network, records already stored are shown instead; the toast appears only
            // when there are none.
            pendingRecords = mDbManager.GetPendingRecords();
            if(pendingRecords.size()!=0) {
                populateData(pendingRecords);
            }else
            {
                Toast.makeText(getContext(), R.string.no_internet_connect_available, Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Builds decrypted copies that keep the original row id, so a reply can still delete the
     * encrypted row it came from.
     */
    private ArrayList<UnSentRecordObject> getUnSentRec(ArrayList<UnSentRecordObject> unSentRecord) {
        ArrayList<UnSentRecordObject> unSentRecordDecrypted = new ArrayList<>();
        for (UnSentRecordObject object : unSentRecord) {
            UnSentRecordObject decryptedObjects = new UnSentRecordObject();
            decryptedObjects.setId(object.getId());
            decryptedObjects.setJsonObject(getConvertedString(object.getJsonObject()));
            decryptedObjects.setUrl(getConvertedString(object.getUrl()));
            // A record that does not decrypt to JSON stays in the table but is not sent, so it
            // cannot hold up the records after it.
            if (decryptedObjects.getJsonObject().startsWith("{")) {
                unSentRecordDecrypted.add(decryptedObjects);
            }

        }
        return unSentRecordDecrypted;
    }

    /**
     * Decrypts one stored string with the key from Utils.getAESKey.
     */
    private String getConvertedString(String encrypted) {
        String decrypted = "";
        AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = new AesCbcWithIntegrity.CipherTextIvMac(encrypted);

        try {
            decrypted = AesCbcWithIntegrity.decryptString(cipherTextIvMac, AesCbcWithIntegrity.keys(Utils.getAESKey(getActivity())));
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            // On a decryption error the result stays empty, and getUnSentRec then leaves that row
            // out of the send queue.
            e.printStackTrace();
        }

        return decrypted;
    }
}

package com.valletia.rescue1122.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.valletia.rescue1122.R;
import com.valletia.rescue1122.base.ToolbarActivity;
import com.valletia.rescue1122.communication.NetworkUtil;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.fragments.FragmentRescu1122Dashboard;
import com.valletia.rescue1122.model_entities.MainPendingPerformance;
import com.valletia.rescue1122.model_entities.MessageObject;
import com.valletia.rescue1122.model_entities.PendingRecord;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.model_entities.VictimInformation;
import com.valletia.rescue1122.services.LocationTrackingService;
import com.valletia.rescue1122.utils.Utils;
import com.valletia.rescue1122.utils_dialogs.Dialogs;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. On start it loads the queued unsent records and sends them to the server one at a
 * time, deleting each row once the server replies with a non-empty message.
 */
public class ActivityMain extends ToolbarActivity {

    /**
     * Copies of the stored rows with the payload and URL already decrypted. Index 0 is always the
     * next record to send.
     */
    ArrayList<UnSentRecordObject> unSentRec = new ArrayList<UnSentRecordObject>();

    RelativeLayout rlLoader;

    /**
     * True from a post until its reply, so the toolbar buttons start no second send chain.
     */
    boolean isSending = false;

    /**
     * Callback used to map pending records on an adapter.
     */
    public interface PendingLogsCommunicator{

        /**
         * Method to map Pending Records in a fragment using its adapter
         */
        void MapPendingRecordsOnAdapter(int position);
    }

    PendingLogsCommunicator pendingLogsCommunicator;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_main_layout;
    }

    @Override
    protected void initializeControls()
    {
        super.initializeControls();

        rlLoader = findViewById(R.id.rlLoader);
        replaceFragment(FragmentRescu1122Dashboard.getInstance(new Bundle(), getString(R.string.header), -1), false, false, false, "");

        //start Location tracking
        this.startService(new Intent(this, LocationTrackingService.class));

        // Opens the database only for the read and closes it again, so the later callbacks have to
        // reopen it themselves.
        mDbOperation.open();
        unSentRec.clear();
        unSentRec = getUnSentRec(mDbOperation.getUnSentData());
        mDbOperation.close();

        // Sends only the first record. The rest follow one per server reply, through
        // onPostExecution.
        pushUnSentRecords();
    }

    /**
     * Shows the loader while records remain, and hides it when the list is empty or there is no
     * network. Only unSentRec.get(0) is posted, and its row id becomes the postExecutionId so the
     * reply can be matched back to the row. A record whose payload cannot be parsed stays in the
     * table but is left out of this round, and the next one is posted.
     */
    private void pushUnSentRecords(){
        if(unSentRec.size()>0){
            rlLoader.setVisibility(View.VISIBLE);
            if (NetworkUtil.isNetworkAvailable(this)) {
                try {
                    JSONObject jsonObject = new JSONObject(unSentRec.get(0).getJsonObject());
                    isSending = true;
                    callPostMethod(unSentRec.get(0).getUrl(), unSentRec.get(0).getId(), jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    unSentRec.remove(0);
                    pushUnSentRecords();
                }

            } else {
                Dialogs.showDialog(getResources().getString(R.string.no_internet_connect_available),
                        getString(R.string.app_name), this,
                        true, false, getString(R.string.ok), "", false);
                rlLoader.setVisibility(View.GONE);
            }

        }else{
            rlLoader.setVisibility(View.GONE);
        }
    }

    private void getPendingLogsList(){
        if (NetworkUtil.isNetworkAvailable(this)) {
            // -103 is the id onPostExecution uses to recognise the pending-log list.
            callGetMethod(Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.pendingLog + DEVICE_IMEI, Globals.RequestCodes.GET_PENDING_LOGS);
        } else {
            Dialogs.showDialog(getResources().getString(R.string.no_internet_connect_available),
                    getString(R.string.app_name), this,
                    true, false, getString(R.string.ok), "", false);
        }
    }

    @Override
    public void onPostExecution(String response, int postExecutionId) {
        isSending = false;
        if(response!=null && response.length()>0) {

            // A -103 reply that is not a save confirmation is parsed as the full pending-log list.
            if(postExecutionId == Globals.RequestCodes.GET_PENDING_LOGS && !response.contains("Data Saved Successfully")) {
                Gson gson = new Gson();
                MainPendingPerformance mainPendingPerformance = gson.fromJson(response, MainPendingPerformance.class);

                if (mainPendingPerformance != null) {

                    // The master tables are cleared first so they hold exactly the list just
                    // received.
                    mDbManager.deleteAllFromMasterTables();

                    for (PendingRecord log : mainPendingPerformance.getPendingRecords()) {
                        // Each victim row is stored under the id of the pending log it belongs to.
                        for (VictimInformation victimInfo : log.getVictim_record()){

                            if (mDbManager.insertVictimInformation(victimInfo, log.getId()) > -1) {
                                Log.d("RefreshCloud", "Refresh Cloud VICTIM INFORMATION Insert Sucessfully");
                            }
                        }

                        if (mDbManager.insertPendingPerformance(log) > -1) {

                            Log.d("RefreshCloud", "Refresh Cloud PendingLog Data Insert Sucessfully");
                        }
                    }
                }

            } else  if (!response.startsWith("<") && !response.contains("failed")) {
                MessageObject messageObject = new Gson().fromJson(response, MessageObject.class);

                if (messageObject.getMessage().length()>0) {
                    // Reassigning unSentRec inside the loop does not affect it. The loop keeps
                    // iterating the list it started with.
                    for (UnSentRecordObject uRec : unSentRec) {
                        if (postExecutionId == (uRec.getId())) {
                            mDbOperation.open();
                            mDbOperation.deleteUnSentRec(String.valueOf(uRec.getId()));
                            // Reloading from the database makes index 0 the next remaining record
                            // for pushUnSentRecords.
                            unSentRec = getUnSentRec(mDbOperation.getUnSentData());

                            if(unSentRec.size()>0) {
                                // The toolbar counter shows how many records are left and is
                                // hidden once none remain.
                                tvCount.setText(String.valueOf(unSentRec.size()));
                            }else{
                                tvCount.setVisibility(View.GONE);
                            }

                            mDbOperation.close();
                        }
                    }

                    // Sends the next record. The chain ends when the reloaded list is empty.
                    pushUnSentRecords();
                }
            }
        }
    }

    @Override
    protected void attachListeners() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected int getToolbarTitle() {
        return  R.string.header;
    }

    /**
     * Reloads the queue from the database and restarts sending, unless a record is still on its
     * way. The cloud-refresh button does the same.
     */
    @Override
    protected void btnMenuClicked() {
        if (isSending) {
            return;
        }
        unSentRec.clear();
        mDbOperation.open();
        unSentRec = getUnSentRec(mDbOperation.getUnSentData());
        mDbOperation.close();

        pushUnSentRecords();
    }

    @Override
    protected void btnCloudRefresh() {
        btnMenuClicked();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private ArrayList<UnSentRecordObject> getUnSentRec(ArrayList<UnSentRecordObject> unSentRecSender){
        ArrayList<UnSentRecordObject> temp = new ArrayList<UnSentRecordObject>();
        for (UnSentRecordObject rec:unSentRecSender ) {

            UnSentRecordObject tempRec= new UnSentRecordObject();
            tempRec.setId(rec.getId());
            // stored values that are not plain JSON / URLs are encrypted
            if(rec.getJsonObject().startsWith("{")){
                tempRec.setJsonObject(rec.getJsonObject());
            }else{
                tempRec.setJsonObject(getConvertedString(rec.getJsonObject()));
            }

            if(rec.getUrl().startsWith("http://rescue1122")){
                tempRec.setUrl(rec.getUrl());
            }else{
                tempRec.setUrl(getConvertedString(rec.getUrl()));
            }

            temp.add(tempRec);

        }
        return temp;

    }

    /**
     * Decrypts a stored value with the app's AES key. On a decoding or crypto error the result is
     * an empty string, which the JSON parse in pushUnSentRecords then rejects and skips.
     */
    private String getConvertedString(String encrypted) {
        String decrypted  = "";
        AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = new AesCbcWithIntegrity.CipherTextIvMac(encrypted);

        try {
            decrypted = AesCbcWithIntegrity.decryptString(cipherTextIvMac, AesCbcWithIntegrity.keys(Utils.getAESKey(this)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return decrypted;
    }
}

/*
 * Hosts a toolbar with a page title, a sync button with an unsent-record count and a cloud-refresh
 * button for activities built on BaseActivity. initializeControls binds these views and must run
 * before updateTitle, the show and hide methods or updateCount, all of which dereference them;
 * BaseFragment reaches these methods after checking that its host is a ToolbarActivity. The two
 * buttons forward to empty hooks that subclasses override. Back presses first restore a hidden
 * toolbar, then pop the back stack, then fall back to the dashboard before leaving the activity.
 */
package com.valletia.rescue1122.base;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.database.database.LocalDatabaseManager;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.valletia.rescue1122.fragments.FragmentRescu1122Dashboard;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.utils.Utils;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The Class ToolbarActivity provides Toolbar and its integration with other layout widgets
 */
public abstract class ToolbarActivity extends BaseActivity {

    /** tag */
    private static final String tag = "ToolbarActivity";

    /** toolbar reference */
    protected Toolbar mToolbar;
    protected TextView tvPageTitle;
    protected ImageView ivSync;
    protected ImageView ivSubmit;
    protected ImageView ivCloudRefresh;
    protected TextView tvCount;

    /**
     * returns resource id of the string to be displayed as toolbar title.
     * 
     * @return the title string resource id
     */

    protected abstract int getToolbarTitle();

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    /**
     * Initialize controls.
     */

    @Override
    protected void initializeControls() {

        // The layout must contain a view with id tool_bar; every lookup below goes through it, and
        // the exception names the missing id.
        mToolbar = findViewById(R.id.tool_bar);
        if (mToolbar == null) {
            throw new IllegalArgumentException(
                    "ToolbarActivity| toolbar with layout id tool_bar is missing from the layout");
        }
        mToolbar.setTitle(getToolbarTitle());
        setSupportActionBar(mToolbar);

        tvPageTitle = mToolbar.findViewById(R.id.tvPageTitle);
        ivSync = mToolbar.findViewById(R.id.ivSync);
        ivCloudRefresh = mToolbar.findViewById(R.id.ivCloudRefresh);
        tvCount = mToolbar.findViewById(R.id.tvCount);
        // Clicks go to overridable hooks, so subclasses change behaviour by overriding
        // btnMenuClicked and btnCloudRefresh rather than rewiring listeners.
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMenuClicked();
            }
        });
        ivCloudRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCloudRefresh();
            }
        });
        tvPageTitle.setText(getToolbarTitle());
        // An operations object a subclass has already set is kept; the database manager is fetched
        // as a shared instance each time.
        if (mDbOperation == null) {
            mDbOperation = new DataSourceOperations(this);
        }
        mDbManager = LocalDatabaseManager.getInstance(this);

    }

    protected void btnMenuClicked() {

    }

    protected void btnCloudRefresh() {

    }

    /**
     * Update title.
     * 
     * @param title
     *            the new title
     */
    protected void updateTitle(String title) {
        // Throws if called before initializeControls, since tvPageTitle is assigned there.
        tvPageTitle.setText(title);
    }

    ArrayList<UnSentRecordObject> unSentRecords = new ArrayList<>();


    /**
     * Returns the last known location.
     * 
     * @return the location
     */

    protected Location getLocation() {
        // BaseFragment.getMyLocation reads this and copies it into its static location field.
        return myLocation;
    }

    /**
     * gets system date
     */

    @Override
    protected String getSystemDate() {
        // Uses WEB_DATE_FORMAT, not the WEB_DATE_FORMAT1 of the fragment version, with an English
        // locale so the text does not vary with device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Globals.WEB_DATE_FORMAT, Locale.ENGLISH);
        Date date = new Date();
        return simpleDateFormat.format(date);

    }

    /**
     * Gets the imei no.
     * 
     * @return the imei no
     */
    protected String getIMEINO() {
        return Utils.getIMEIID(this);
    }
    @Override
    protected void attachListeners() {

    }
    public void hideSync() {
        // INVISIBLE keeps the space in the toolbar so neighbouring views do not shift.
        tvCount.setVisibility(View.INVISIBLE);
        ivSync.setVisibility(View.INVISIBLE);
    }

    public void showSync() {
        tvCount.setVisibility(View.VISIBLE);
        ivSync.setVisibility(View.VISIBLE);
    }

    public void hideCloudRefresh() {
        ivCloudRefresh.setVisibility(View.INVISIBLE);
    }
    public void showCloudRefresh() {
        ivCloudRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initializeData() {

    }

    // shows count of unsent records
    public void updateCount() {
        // The connection is opened only for this read and closed before the views are touched.
        mDbOperation.open();
        unSentRecords = getUnSentRec(mDbOperation.getUnSentData());
        mDbOperation.close();
        if (unSentRecords.size() > 0) {
            tvCount.setText(String.valueOf(unSentRecords.size()));
        } else {
            // With nothing unsent the count leaves the layout; a later non-zero count sets the
            // text, but the view stays gone until showSync makes it visible.
            tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden toolbar is shown again and the press is consumed, so the user sees the toolbar
        // before navigating back.
        if ((mToolbar != null && mToolbar.getVisibility() == View.GONE) || (mToolbar != null && mToolbar.getVisibility() == View.INVISIBLE)) {
            mToolbar.setVisibility(View.VISIBLE);
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // With an empty back stack, any screen other than the dashboard is replaced by the
            // dashboard without adding to the stack; only from the dashboard does the default
            // behaviour close the activity.
            if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentRescu1122Dashboard)) {
                replaceFragment(FragmentRescu1122Dashboard.getInstance(new Bundle(), getString(R.string.app_name), -1), false, false, false, "");
            } else {
                super.onBackPressed();
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    // copies unsent records data
    private ArrayList<UnSentRecordObject> getUnSentRec(ArrayList<UnSentRecordObject> data) {
        ArrayList<UnSentRecordObject> listOfUnSentRecord = new ArrayList<>();
        // Each record gets a new object with the same id, JSON and url, so the returned list
        // shares no record objects with the database result; the values stay as stored, encrypted
        // if they were saved through insertDataInUnSentTable.
        for (UnSentRecordObject record : data) {
            UnSentRecordObject copy = new UnSentRecordObject();
            copy.setId(record.getId());
            copy.setJsonObject(record.getJsonObject());
            copy.setUrl(record.getUrl());
            listOfUnSentRecord.add(copy);
        }
        return listOfUnSentRecord;
    }

    private String getConvertedString(String encrypted) {
        String decrypted = "";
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

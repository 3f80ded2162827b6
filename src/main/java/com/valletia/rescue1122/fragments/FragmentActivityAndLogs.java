/*
 * Shows a menu screen with two buttons that bounce in on load and open either the pending logs
 * list or the performance book in place of this screen. The base fragment drives the calls:
 * initializeControls finds the buttons and starts their animations, and attachListeners routes
 * both clicks to onClick. initializeData stores the current location in the shared myLocation
 * field, which onResume then reads to choose which date to log. Each resume also sets the title,
 * hides two toolbar actions and refreshes a count.
 */
package com.valletia.rescue1122.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.base.BaseFragment;

public class FragmentActivityAndLogs extends BaseFragment implements
        View.OnClickListener {


    String currentDate;



    Button btnPendingLogs, btnAddActivity;



    /**
     * Factory used instead of the constructor, so the arguments, title and icon id are all set on
     * the new fragment before it is returned.
     */
    public static FragmentActivityAndLogs getInstance(Bundle bundle, String title, int iconId) {
        FragmentActivityAndLogs mFragment = new FragmentActivityAndLogs();
        mFragment.setArguments(bundle);
        mFragment.setFragmentTitle(title);
        mFragment.setFragmentIconId(iconId);
        return mFragment;
    }


    @Override
    protected void attachListeners() {
        btnAddActivity.setOnClickListener(this);
        btnPendingLogs.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Stored in the base-class field so that onResume logs the location's date; when it is
        // null, both methods log the system date instead.
        myLocation = getMyLocation();
        if (myLocation != null) {
            Log.d("Location Altitude", myLocation.getAltitude() + "");
        } else {
            Log.d("System Time", getSystemDate());
        }
    }

    @Override
    protected void initializeControls(View rootview) {
        btnPendingLogs = rootview.findViewById (R.id.btnPendingLogs);
        btnAddActivity = rootview.findViewById (R.id.btnAddActivity);
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
        // With amplitude 0.2 and frequency 20, the curve is 0 at time 0, overshoots to about 1.46
        // near time 0.157, and is about 0.997 by time 1.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        btnPendingLogs.startAnimation(myAnim);

        Animation myAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
        MyBounceInterpolator interpolator1 = new MyBounceInterpolator(0.2, 20);
        myAnim1.setInterpolator(interpolator1);
        btnAddActivity.startAnimation(myAnim1);
    }

    @Override
    public void onResume() {
        super.onResume();

        setNavigationTitle(getResources().getString(R.string.performance_book));
        if (myLocation != null) {
            Log.d("Location Time", getDateFromLocation());
        } else {
            Log.d("System Time", getSystemDate());
        }

        hideToolBarSync();
        hideToolBarCloudRefresh();
        updateCount();
    }



    @Override
    protected void initializationBundle(Bundle mBundle) {

    }

    @Override
    public void onClick(View v) {

        // Buttons are told apart by view id; a click from any other view falls through the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.btnPendingLogs:
                replaceFragment(FragmentPendingLogsListing.getInstance(new Bundle(), getString(R.string.header), -1),
                        false, false, false, "");
                break;
            case R.id.btnAddActivity:
                replaceFragment(FragmentPerformanceBook.getInstance(new Bundle(), getString(R.string.header), -1),
                        false, false, true, "");
                break;

        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_activity_and_logs_layout;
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
            // mAmplitude acts as the decay time constant: after a time equal to it, the envelope
            // has fallen to about 0.37 of its start.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }


}

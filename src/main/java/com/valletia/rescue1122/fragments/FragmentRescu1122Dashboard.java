/*
 * Dashboard screen with two buttons that bounce into view and, when tapped, swap the current
 * screen for either the check-in/check-out screen or the activity-and-logs screen. The base class
 * calls the overridden hooks: initializeControls finds the buttons and starts their animations,
 * and attachListeners then wires their clicks to onClick. myLocation, an inherited field, is set
 * in initializeData and read again in onResume to choose between logging the location's time or
 * the system date.
 */
package com.valletia.rescue1122.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.base.BaseFragment;
import com.valletia.rescue1122.interfaces.OnDialogButtonClickListener;

public class FragmentRescu1122Dashboard extends BaseFragment implements View.OnClickListener, OnDialogButtonClickListener {
    Button btnAttendance;
    String currentDate;
    Button btnPerformanceBook;

    @Override
    protected void attachListeners() {

        // Both buttons must already have been found by initializeControls, or these calls fail
        // with a NullPointerException.
        btnAttendance.setOnClickListener(this);
        btnPerformanceBook.setOnClickListener(this);
    }

    @Override
    protected void initializationBundle(Bundle args) {
        
    }

    @Override
    protected void initializeData() {
        
        // Stored in the inherited field so onResume can reuse it; when it is null, only the system
        // date is logged.
        myLocation=getMyLocation();
        if(myLocation!=null){
            Log.d("Location Altitude",""+myLocation.getAltitude());
        }
        else {
            Log.d("System Time",getSystemDate());
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_rescue_dashboard;
    }



    @Override
    protected void initializeControls(View rootView) {
        btnAttendance = rootView.findViewById(R.id.btnAttendance);
        btnPerformanceBook = rootView.findViewById(R.id.btnPerformanceBook);

        // Each button loads its own Animation, with its own interpolator, rather than sharing one
        // instance.
        final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);

        // Use custom animation interpolator to achieve the bounce effect
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        // Start animating the button
        btnAttendance.startAnimation(myAnim);

        final Animation myAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);

        // Use custom animation interpolator to achieve the bounce effect
        MyBounceInterpolator interpolator2 = new MyBounceInterpolator(0.2, 20);
        myAnim2.setInterpolator(interpolator2);

        // Start animating the button
        btnPerformanceBook.startAnimation(myAnim2);
    }

    public static FragmentRescu1122Dashboard getInstance(Bundle bnd,
                                                         String tag, int iconRes) {
        FragmentRescu1122Dashboard fragment = new FragmentRescu1122Dashboard();
        fragment.setArguments(bnd);
        fragment.setFragmentTitle(tag);
        fragment.setFragmentIconId(iconRes);
        return fragment;
    }


    @Override
    public void onDialogPositiveButtonClick(int requestCode) {

    }

    @Override
    public void onResume() {
        super.onResume();


        setNavigationTitle(getResources().getString(R.string.dashboard));
        // The location can still be null, for example when no position was available in
        // initializeData, so this falls back to the system date.
        if(myLocation!=null) {
            Log.d("Location Time", getDateFromLocation());
        }
        else {
            Log.d("System Time",getSystemDate());
        }
        showToolbarSync();
        hideToolBarCloudRefresh();
        updateCount();

    }


    @Override
    public void onDialogNegativeButtonClick(int requestCode) {

    }


    /**
     * This fragment is passed as the dialog's listener, so its button presses return the same code
     * to the two empty dialog handlers above.
     */
    public void OpenDialod(int code){
        FragmentLoginDialog.newInstance(code,this).show(getActivity().getFragmentManager(), "");

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnAttendance:
                // The new screen gets an empty Bundle, the header string as its title and -1 as
                // its icon id.
                FragmentCheckInCheckOut attendance = FragmentCheckInCheckOut.getInstance(new Bundle(), getString(R.string.header), -1);
                replaceFragment(attendance, false, false, false, "");
                break;
            case R.id.btnPerformanceBook:
                FragmentActivityAndLogs logs=FragmentActivityAndLogs.getInstance(new Bundle(), getString(R.string.header), -1);
                replaceFragment(logs, false, false, false, "");
                break;
        }
    }


    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        /**
         * The only constructor, so the field defaults of 1 and 10 are always overwritten.
         */
        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        /**
         * Returns 1 - e^(-t/amplitude)·cos(frequency·t), which starts at 0 and swings around 1
         * with a shrinking swing. With 0.2 and 20: t=0 gives 0; t≈0.157, where cos is -1, gives
         * about 1.46 (overshoot); t=1 gives about 0.997.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }
}

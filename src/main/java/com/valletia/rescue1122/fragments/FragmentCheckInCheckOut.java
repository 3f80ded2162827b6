/*
 * Shows the attendance menu: three buttons that bounce in on load and open the check-in, check-out
 * or attendance-history screen in place of this one. Check-in and check-out both open the photo
 * capture screen and differ only in the "type" string put in its bundle, which that screen sends
 * with the record and uses for its title. The base fragment calls initializeControls to find the
 * buttons and start their animations, and attachListeners to route clicks to onClick. onResume
 * sets the title and hides two toolbar actions.
 */
package com.valletia.rescue1122.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.base.BaseFragment;

public class FragmentCheckInCheckOut extends BaseFragment {
    Button btnCheckIn, btnCheckOut, btnAttendanceHistory;

    public static FragmentCheckInCheckOut getInstance(Bundle bundle, String title, int iconId) {
        FragmentCheckInCheckOut mFragment = new FragmentCheckInCheckOut();
        mFragment.setArguments(bundle);
        mFragment.setFragmentTitle(title);
        mFragment.setFragmentIconId(iconId);
        return mFragment;
    }

    @Override
    protected void initializeControls(View mRootView) {
        btnCheckIn = mRootView.findViewById(R.id.btnCheckIn);
        btnCheckOut = mRootView.findViewById(R.id.btnCheckOut);
        btnAttendanceHistory = mRootView.findViewById(R.id.btnAttendanceHistory);
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
        // Each button gets its own Animation and interpolator. With amplitude 0.2 and frequency
        // 20, the interpolated value peaks near 1.46 at time 0.157 and is about 0.997 by time 1.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        btnCheckIn.startAnimation(myAnim);
        Animation myAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
        MyBounceInterpolator interpolator1 = new MyBounceInterpolator(0.2, 20);
        myAnim1.setInterpolator(interpolator1);
        btnCheckOut.startAnimation(myAnim1);
        Animation myAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
        MyBounceInterpolator interpolator2 = new MyBounceInterpolator(0.2, 20);
        myAnim2.setInterpolator(interpolator2);
        btnAttendanceHistory.startAnimation(myAnim2);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initializeData() {
    }

    @Override
    protected void attachListeners() {
        btnCheckIn.setOnClickListener(this);
        btnCheckOut.setOnClickListener(this);
        btnAttendanceHistory.setOnClickListener(this);
    }

    @Override
    protected void initializationBundle(Bundle mBundle) {

    }

    @Override
    public void onClick(View mView) {
        // The base click handling runs first; buttons are then matched by reference, so a view not
        // held in these fields does nothing here.
        super.onClick(mView);
        if (mView == btnCheckIn) {
            Bundle mBundle = new Bundle();

            // "check_in" is the only value the capture screen titles Check In; any other string is
            // titled Check Out.
            mBundle.putString("type", "check_in");

            replaceFragment(FragmentCaptureImage.getInstance(mBundle, getString(R.string.header), -1), false, false, false, "");
        } else if (mView == btnCheckOut) {
            Bundle mBundle = new Bundle();
            mBundle.putString("type", "check_out");
            replaceFragment(FragmentCaptureImage.getInstance(mBundle, getString(R.string.header), -1), false, false, false, "");
        } else if (mView == btnAttendanceHistory) {
            Bundle mBundle = new Bundle();
            // The history screen gets an empty bundle, because the rescuer id is typed in on that
            // screen.
            replaceFragment(FragmentAttandanceHistory.getInstance(mBundle, getString(R.string.header), -1), false, false, false, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideToolBarSync();
        hideToolBarCloudRefresh();
        setNavigationTitle(getResources().getString(R.string.attendance));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_check_in_check_out;
    }


    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        // Damped cosine: oscillates around 1 with decaying amplitude
        public float getInterpolation(float time) {
            // At time 0 this returns 1 minus e^0·cos 0, which is 0, so the animation starts
            // exactly at its from-value.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }
}

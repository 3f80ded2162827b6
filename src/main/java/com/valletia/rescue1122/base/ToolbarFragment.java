package com.valletia.rescue1122.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valletia.rescue1122.R;

/**
 * The Class ToolbarFragment provides Toolbar and its integration with other layout widgets
 */
public abstract class ToolbarFragment extends BaseFragment {

    /** tag */
    public static final String tag = "ToolbarFragment";

    /** toolbar reference */
    protected Toolbar mToolbar;

    /** The m scroll view. */
    protected ScrollView mScrollView;

    /** The m menu button. */
    protected ImageButton mMenuButton, btnMenuCall;
    protected ImageButton mMenuSearch;

    /** The m txt title. */
    protected TextView mTxtTitle;
    protected ImageView ivSync;

    /**
     * returns resource id of the string to be displayed as toolbar title.
     *
     * @return the title string resource id
     */

    protected abstract int getToolbarTitle();

    /**
     * Initialize controls.
     */

    @Override
    protected void initializeControls(View view) {

        // Fragment layouts need tool_bar, with action_bar_title and ivSync inside it.
        mToolbar = view.findViewById(R.id.tool_bar);
        if (mToolbar == null) {
            throw new IllegalArgumentException(
                    "ToolbarFragment| toolbar with layout id tool_bar is missing from the layout");
        }
        mTxtTitle = mToolbar.findViewById(R.id.action_bar_title);
        // The view with id ivSync must be an ImageButton, or this cast throws ClassCastException.
        ivSync = (ImageButton) mToolbar.findViewById(R.id.ivSync);
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSearchClicked();
            }
        });
        // getToolbarTitle returns a string resource id, which setText resolves.
        mTxtTitle.setText(getToolbarTitle());
        // animate views
        animateViews();
    }

    /**
     * reads the toolbar background color
     */
    private void convertToolbarToGray() {
        Drawable backgound = mToolbar.getBackground();
        int color = 0;
        if (backgound != null) {
            if (backgound instanceof ColorDrawable) {
                color = ((ColorDrawable) backgound).getColor();
            }
        }
    }

    /**
     * Update search button resource.
     *
     * @param resID
     *            the res id
     */
    public void updateSearchButtonResource(int resID) {
        mMenuSearch.setImageResource(resID);
    }

    /**
     * provides logic for animating toolbar controls after load.
     */
    private void animateViews() {

        // mMenuButton is not set in this class, so the listener is added only if a subclass set it
        // before this point. The listener removes itself on the first layout pass, so it runs
        // once.
        if (mMenuButton != null) {
            mMenuButton.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            removeOnGlobalLayoutListener(mMenuButton, this);

                        }
                    });
        }
    }

    /**
     * Opens the dialer with the SCCI number.
     */

    public void callToSCCI() {
        String uri = "tel:" + "8007224";
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs
        // no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Empty hook; the ivSync click is routed here.
     */
    protected void btnSearchClicked() {

    }
}

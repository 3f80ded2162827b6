package com.valletia.rescue1122.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar on KitKat, where a translucent status bar shows whatever lies under it:
 * a view of the bar's height is laid under it in the window's decor view.
 */
public class SystemBarTintManager {

    private View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Resources resources = activity.getResources();
        int heightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightId > 0 ? resources.getDimensionPixelSize(heightId) : 0, Gravity.TOP);
        statusBarTintView = new View(activity);
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the status bar is tinted; the navigation bar keeps the theme's colour either way.
     */
    public void setNavigationBarTintEnabled(boolean enabled) {
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }
}

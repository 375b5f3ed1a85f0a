/*
 * Stand-in for the ad library's Application class. It shows no ad: loadAd() loads nothing,
 * isAdLoaded stays false and setAdToLayout() leaves the layout empty.
 */
package com.ais.application;

import android.app.Application;
import android.widget.LinearLayout;

public class AdApplication extends Application {

    public boolean isAdLoaded;

    public void loadAd() {
    }

    public void setAdToLayout(LinearLayout adLayout) {
    }

    public void destroy() {
    }
}

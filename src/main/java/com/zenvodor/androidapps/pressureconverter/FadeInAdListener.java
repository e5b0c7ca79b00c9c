/*
 * Fades the banner ad into view once it has loaded; every other ad callback does nothing.
 */
package com.zenvodor.androidapps.pressureconverter;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class FadeInAdListener extends AdListener {
    Activity activity;

    public FadeInAdListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdLoaded() {
        View adView = activity.findViewById(R.id.adView);
        // Starting from fully transparent makes the 400 ms animation run from invisible to opaque;
        // the activity's layout must contain a view with the adView id.
        adView.setAlpha(0f);
        adView.animate().alpha(1.0f).setDuration(400).start();
    }

    @Override
    public void onAdOpened() {

    }
}

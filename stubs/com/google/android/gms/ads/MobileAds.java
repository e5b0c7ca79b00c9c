// A plain stand-in for the ad SDK's MobileAds (the ad service can't be reached here): there is no
// service to set up for the app id.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}

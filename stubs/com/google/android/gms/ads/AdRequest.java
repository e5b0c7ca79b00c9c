// A plain stand-in for the ad SDK's AdRequest (the ad service can't be reached here): a request
// that carries nothing, made by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members the activities
 * call. It shows no ads and reaches no server.
 */
package com.google.android.gms.ads;

/** A request for an ad; the stand-in needs nothing from it. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

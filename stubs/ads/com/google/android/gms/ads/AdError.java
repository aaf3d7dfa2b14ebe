/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members the activities
 * call. It shows no ads and reaches no server.
 */
package com.google.android.gms.ads;

/** Why an ad failed; the stand-in never fails, so it carries no cause. */
public class AdError {
    public String getMessage() {
        return "";
    }
}

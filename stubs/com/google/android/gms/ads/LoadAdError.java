// Stand-in for the Google Mobile Ads SDK (ad service): error from a failed ad load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

// Stand-in for the Google Mobile Ads SDK (ad service): full-screen ad show callbacks.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}

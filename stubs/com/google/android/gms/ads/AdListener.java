// Stand-in for the mobile ads library's AdListener (not served here): the callbacks MainActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
}

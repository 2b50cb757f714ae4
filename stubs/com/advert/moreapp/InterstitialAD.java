/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.moreapp;

import android.content.Context;

/** A "more apps" interstitial; it sets no listener, so a failed load has no one to tell. */
public class InterstitialAD {
    public InterstitialAD(Context context) {
    }

    public void load() {
    }
}

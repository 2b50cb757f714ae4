/* Stand-in for the Facebook Audience Network SDK: there is no ad server here, so nothing ever loads. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What the interstitial and the native ad share: a listener, and loads that nothing fills. */
abstract class NoFillAd implements Ad {
    AdListener listener;

    public void loadAd() {
        // No ad server: "no fill", later on the main looper, to the listener set by then.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return false;
    }
}

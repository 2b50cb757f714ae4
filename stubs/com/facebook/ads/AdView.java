/* Stand-in for the Facebook Audience Network SDK: there is no ad server here, so nothing ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // No ad server: "no fill", later on the main looper, to the listener set by then.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onError(this, AdError.NO_FILL);
        });
    }

    public void destroy() {
        listener = null;
    }
}

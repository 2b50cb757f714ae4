/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.icongroup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IconGroup {
    public interface AdListener {
        void onLoaded();

        void onError();
    }

    static IconGroup instance;

    AdListener listener;

    public static IconGroup getInstance(Context context) {
        if (instance == null)
            instance = new IconGroup();
        return instance;
    }

    /** Always empty: no ad has loaded. */
    public static List<Object> getAdInfoList() {
        return new ArrayList<>();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // No ad server: an error, later on the main looper, to the listener set by then.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onError();
        });
    }
}

/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.smartbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.advert.moreapp.AdvertView;

import java.util.ArrayList;
import java.util.List;

public class SmartBanner {
    public interface AdListener {
        void onLoaded();

        void onError();
    }

    AdListener listener;

    public SmartBanner(Context context) {
    }

    /** Always empty: no banner has loaded. */
    public static List<SmartBannerInfo> getSmartBannerInfoList() {
        return new ArrayList<>();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setSmartBannerFeature(AdvertView view, SmartBannerInfo info) {
    }

    public void load() {
        // No ad server: an error, later on the main looper, to the listener set by then.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onError();
        });
    }
}

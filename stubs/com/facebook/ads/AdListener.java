/* Stand-in for the Facebook Audience Network SDK: there is no ad server here, so nothing ever loads. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}

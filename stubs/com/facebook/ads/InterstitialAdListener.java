/* Stand-in for the Facebook Audience Network SDK: there is no ad server here, so nothing ever loads. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

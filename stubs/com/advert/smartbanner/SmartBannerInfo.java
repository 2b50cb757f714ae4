/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.smartbanner;

public class SmartBannerInfo {
    public static class FeatureInfo {
        public int width;
        public int height;
    }

    FeatureInfo featureInfo = new FeatureInfo();

    public FeatureInfo getFeatureInfo() {
        return featureInfo;
    }
}

/* Stand-in for the Facebook Audience Network SDK: there is no ad server here, so nothing ever loads. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

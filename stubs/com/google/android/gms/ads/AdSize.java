/* Stand-in for Google Mobile Ads: there is no ad server here, so nothing ever loads. */
package com.google.android.gms.ads;

/** A banner's size in dp. */
public class AdSize {
    /** Full width (-1), and the ad's own height (-2), which a phone's banner gives 50 dp. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.icon;

import android.content.Context;
import android.widget.ImageView;

/** Would fill the ImageView with an app icon ad; with no ad to show it leaves it empty. */
public class IconAd {
    public IconAd(Context context, String publisherId, ImageView imageView) {
    }
}

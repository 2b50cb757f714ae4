/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.icongroup;

import android.widget.TextView;

/** One icon slot: the icon's view and its name's. */
public class IconViewGroup {
    public IconViewGroup(IconView icon, TextView name) {
    }
}

/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.icongroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IconView extends ImageView {
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

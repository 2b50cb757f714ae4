/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.moreapp;

import android.content.Context;
import android.view.View;

public class AdvertView extends View {
    public AdvertView(Context context, int width, int height) {
        super(context);
    }
}

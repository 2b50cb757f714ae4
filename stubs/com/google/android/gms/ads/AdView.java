/* Stand-in for Google Mobile Ads: there is no ad server here, so nothing ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}

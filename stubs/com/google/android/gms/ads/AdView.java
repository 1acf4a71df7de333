/*
 * Stand-in for the ad service's banner view. The ad service is not rebuilt: this is a plain View
 * that shows nothing and loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The size is ignored here, while the real AdView sets the banner to it.
     */
    public void setAdSize(AdSize adSize) {
    }

    /** No ad loads. */
    public void loadAd(AdRequest request) {
    }
}

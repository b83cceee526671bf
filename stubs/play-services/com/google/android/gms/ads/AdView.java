/*
 * Stand-in for the Mobile Ads SDK's banner view: no ad is fetched; loadAd shows a plain grey
 * banner of the given size, so the screen keeps the room an ad would take.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdView extends View {
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.height * density)));
        setBackgroundColor(0xFF808080);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view: it fetches and shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // There is no banner, so the view leaves the layout.
    public void loadAd(AdRequest request) {
        // The SDK's loadAd fetches and shows a banner instead of hiding the view.
        setVisibility(GONE);
    }

}

package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view, which is not rebuilt here: it fetches nothing and shows
 * nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // There is no banner, so the view leaves the layout.
    public void a(c_2 request) {
        setVisibility(GONE);
    }

}

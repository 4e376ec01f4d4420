package com.oz.keepalive.view;

import android.content.Context;
import android.view.View;

/** The one-pixel view that SinglePixelKeepAlive keeps in a window. */
public class SinglePixelView extends View {

    public SinglePixelView(Context context) {
        super(context);
    }
}

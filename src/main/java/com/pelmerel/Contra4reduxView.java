/*
 * Adds nothing to SurfaceView but the constructor that layout inflation calls, so the view can be
 * declared in XML.
 */
package com.pelmerel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The game's surface, inflated from R.layout.main. Contra4reduxThread draws each frame on its
 * holder's canvas.
 */
public class Contra4reduxView extends SurfaceView {

    public Contra4reduxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

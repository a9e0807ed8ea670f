/*
 * A View used as the colour swatch: setColor only repaints its own background, while applyColor
 * leaves the swatch as it is and casts its context to MainActivity, so the view must be inflated
 * by that activity.
 */
package com.quarovan.imgblack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour popup's swatch. setColor shows a colour here; applyColor puts it on the card.
 */
public class ColorPreviewView extends View {
    public ColorPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void setColor(int color) {
        setBackgroundColor(color);
    }

    final void applyColor(int color) {
        ((MainActivity) getContext()).updateBlurColor(color);
    }
}

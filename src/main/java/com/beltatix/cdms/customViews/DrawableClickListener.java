/*
 * Callback reporting which side's drawable of a text field was clicked.
 */
package com.beltatix.cdms.customViews;

public interface DrawableClickListener {
    public static enum DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    }

    public void onEditTextDrawableClick(DrawablePosition target);
}

/*
 * Callback interface reporting which of four side drawables was clicked.
 */
package com.beltatix.cdms.interfaces;

public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }
    void onEditTextDrawableClick(DrawablePosition target);
}

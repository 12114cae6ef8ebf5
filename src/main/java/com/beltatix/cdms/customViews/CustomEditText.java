/*
 * Text field that reports taps on its compound drawables to a DrawableClickListener.
 * setCompoundDrawables caches each side's drawable so that onTouchEvent can hit-test them on
 * ACTION_DOWN in the order bottom, top, left, right, and the first match wins. Top and bottom hits
 * notify the listener and still pass the touch to the field, while left and right hits cancel it.
 */
package com.beltatix.cdms.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.beltatix.cdms.interfaces.DrawableClickListener;

public class CustomEditText extends AppCompatEditText {

    private Drawable drawableRight;
    private Drawable drawableLeft;
    private Drawable drawableBottom;
    private Drawable drawableTop;

    /**
     * These hold the coordinates of the latest ACTION_DOWN, which onTouchEvent sets before
     * hitsCenteredDrawable reads them.
     */
    int actionX, actionY;

    private DrawableClickListener clickListener;

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null argument leaves the cached drawable for that side unchanged, but the nulls still
        // reach super.
        if (left != null) {
            drawableLeft = left;
        }
        if (right != null) {
            drawableRight = right;
        }
        if (top != null) {
            drawableTop = top;
        }
        if (bottom != null) {
            drawableBottom = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionX = (int) event.getX();
            actionY = (int) event.getY();

            if (drawableBottom != null && hitsCenteredDrawable(drawableBottom, false)) {
                if (clickListener != null) {
                    clickListener.onEditTextDrawableClick(DrawableClickListener.DrawablePosition.BOTTOM);
                }
                return super.onTouchEvent(event);
            }

            if (drawableTop != null && hitsCenteredDrawable(drawableTop, true)) {
                if (clickListener != null) {
                    clickListener.onEditTextDrawableClick(DrawableClickListener.DrawablePosition.TOP);
                }
                return super.onTouchEvent(event);
            }

            if (drawableLeft != null) {

                Rect bounds = drawableLeft.getBounds();

                int x, y;
                // This is 13 dp in pixels; at density 2.0 it gives 26.5, which is truncated to 26.
                int extraTapArea = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

                x = actionX;
                y = actionY;

                // Raw view coordinates are compared with the bounds directly. On a miss, both
                // coordinates move back by the extra area, any move that would reach zero or below
                // is undone, and y is then capped at x.
                if (!bounds.contains(actionX, actionY)) {
                    x = actionX - extraTapArea;
                    y = actionY - extraTapArea;

                    if (x <= 0)
                        x = actionX;
                    if (y <= 0)
                        y = actionY;

                    if (x < y)
                        y = x;
                }

                // A hit is consumed only when a listener exists: the event becomes ACTION_CANCEL
                // and false is returned, so super never sees this down.
                if (bounds.contains(x, y) && clickListener != null) {
                    clickListener.onEditTextDrawableClick(DrawableClickListener.DrawablePosition.LEFT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }

            if (drawableRight != null) {

                Rect bounds = drawableRight.getBounds();

                int x, y;
                // Unlike the left side, this margin is 13 raw pixels and is not scaled by density.
                int extraTapArea = 13;
                /*
                 * If the user taps just outside the drawable's rectangle, shift
                 * x and y by a small amount so the point falls into the drawable
                 * bounds. This enlarges the tappable area of the drawable.
                 */
                x = actionX + extraTapArea;
                // y is made relative to the drawable's top by removing the top compound padding
                // and half the spare height, because the drawable is centred vertically.
                y = actionY - extraTapArea - getCompoundPaddingTop()
                        - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom() - bounds.height()) / 2;

                // The drawable is on the right, so measure x from the view's width.
                x = getWidth() - x;

                // For example, a width of 500 and a tap at x 480 give 500 - 493 = 7. A tap within
                // 13 pixels of the right edge gets 13 added back.
                if (x <= 0) {
                    x += extraTapArea;
                }

                if (y <= 0)
                    y += extraTapArea;

                if (bounds.contains(x, y) && clickListener != null) {

                    clickListener.onEditTextDrawableClick(DrawableClickListener.DrawablePosition.RIGHT);
                    // Cancel the touch so the text field does not handle it.
                    event.setAction(MotionEvent.ACTION_CANCEL);

                    return false;

                } else {

                    // When a right drawable exists, this branch always returns and passes any miss
                    // to the field.
                    return super.onTouchEvent(event);

                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableRight = null;
        drawableBottom = null;
        drawableLeft = null;
        drawableTop = null;
        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The touch is shifted into the drawable's bounds space, assuming the drawable is centred
     * between the compound paddings and sits at the top padding or on the bottom padding. For
     * example, a width of 300 with paddings of 20 and a drawable 40 wide gives left = 130, so x
     * 150 maps to 20, which is inside.
     */
    private boolean hitsCenteredDrawable(Drawable drawable, boolean atTop) {
        Rect bounds = drawable.getBounds();
        int hspace = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int left = getCompoundPaddingLeft() + (hspace - bounds.width()) / 2;
        int top = atTop ? getPaddingTop() : getHeight() - getPaddingBottom() - bounds.height();
        return bounds.contains(actionX - left + bounds.left, actionY - top + bounds.top);
    }
}

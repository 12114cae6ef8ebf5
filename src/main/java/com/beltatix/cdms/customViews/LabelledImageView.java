/*
 * Reserves one text line of bottom padding under the image and paints a centered label there. The
 * label is the content description; when XML sets none, and on every setImageResource call, it is
 * replaced by the string resource whose entry name equals the drawable's. onMeasure widens the
 * view to the label's measured width, and onDraw puts the baseline inside the reserved band.
 */
package com.beltatix.cdms.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.beltatix.cdms.R;

/**
 * A button that shows by its image alone: it writes its word under the image. The word is the view's
 * contentDescription, or else the string named as the drawable it shows (res/values/strings_icons.xml).
 */
public class LabelledImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One text line in whole pixels, ascent to descent at 10sp; added to the bottom padding once
     * here and used again in onDraw to place the baseline.
     */
    private final int wordHeight;

    public LabelledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        paint.setColor(array.getColor(0, ContextCompat.getColor(context, R.color.TEXT_COLOR)));
        array.recycle();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        wordHeight = (int) Math.ceil(paint.descent() - paint.ascent());
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + wordHeight);
        if (getContentDescription() == null) {
            // Reads the raw android:src resource id from the XML attributes; 0 when src is absent,
            // and setWord ignores 0.
            setWord(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setWord(resId);
    }

    private void setWord(int drawableId) {
        if (drawableId != 0) {
            // A drawable with entry name ic_close looks up the string ic_close; getIdentifier
            // returns 0 when no such string exists, and the description is left unchanged.
            int word = getResources().getIdentifier(getResources().getResourceEntryName(drawableId), "string", getContext().getPackageName());
            if (word != 0) {
                setContentDescription(getResources().getString(word));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wordWidth = getContentDescription() == null ? 0 : (int) Math.ceil(paint.measureText(getContentDescription().toString()));
        // Only the width grows here; the height already holds the label through the padding added
        // in the constructor.
        setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), wordWidth), widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // The label band is the first wordHeight pixels of the bottom padding, just under the
            // image; subtracting descent makes the descenders end at the band's lower edge.
            float baseline = getHeight() - getPaddingBottom() + wordHeight - paint.descent();
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, baseline, paint);
        }
    }
}

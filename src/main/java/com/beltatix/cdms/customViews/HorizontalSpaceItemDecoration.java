/*
 * Adds the same fixed left and right gaps around every RecyclerView item and leaves the top and
 * bottom offsets unchanged.
 */
package com.beltatix.cdms.customViews;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mLeftSpace;
    private final int mRightSpace;

    public HorizontalSpaceItemDecoration(int leftSpace, int rightSpace) {
        this.mLeftSpace = leftSpace;
        this.mRightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Neighbouring items end up separated by the sum of both spaces.
        outRect.right = mRightSpace;
        outRect.left = mLeftSpace;
    }
}

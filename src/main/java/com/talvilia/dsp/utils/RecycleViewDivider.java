/*
 * Draws a solid bar of a fixed height and color under every row of a list. getItemOffsets reserves
 * height pixels below each child, and onDraw paints a rectangle into exactly that space. The
 * rectangle spans the list's width minus its left and right padding. The context and orientation
 * arguments are accepted but not stored.
 */
package com.talvilia.dsp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given height and colour below each row of a vertical list. Callers pass
 * orientation 0, the only form supported.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation, int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom inset applies to the last row as well, so the list also ends with a line.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bar starts below the child's bottom margin. For example, bottom 200, margin 8
            // and height 2 give a rectangle from y 208 to 210.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}

/*
 * Gives each RecyclerView item a right offset of spacing, converted from dp on each call, except
 * the last item. Example: with 3 items, positions 0 and 1 get the gap and position 2 gets none.
 */
package com.kakao.group.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kakao.group.util.DisplayUtils;

// Add spacing between items
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    protected float spacing = 0f;

    public SpacingItemDecoration(float spacingDp) {
        this.spacing = spacingDp;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // last position does not need spacing for divider
        if (position < state.getItemCount() - 1) {
            outRect.right = DisplayUtils.dpToPx(spacing);
        }
    }
}

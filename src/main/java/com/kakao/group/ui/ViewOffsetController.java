/*
 * Moves a view vertically by a given pixel offset. create picks translationY from Honeycomb
 * onward; on older platforms it shifts the view's top margin instead.
 */
package com.kakao.group.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewOffsetController {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static class TranslationYOffset extends ViewOffsetController {
        private View view;

        private TranslationYOffset(View view) {
            this.view = view;
        }

        @Override
        public void setOffset(int offset) {
            this.view.setTranslationY(offset);
        }
    }

    private static class MarginTopOffset extends ViewOffsetController {
        private final View view;
        /**
         * Captured once so each offset is applied to the starting margin rather than added up:
         * with an original margin of 10, setOffset(5) gives 15 and then setOffset(-3) gives 7.
         * Stays 0 if the view had no layout params when wrapped.
         */
        private int originalTopMargin;

        public MarginTopOffset(View view) {
            this.view = view;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (params != null) {
                this.originalTopMargin = params.topMargin;
            }
        }

        @Override
        public void setOffset(int offset) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
            if (params != null) {
                params.topMargin = this.originalTopMargin + offset;
                // A changed margin only takes effect after a new layout pass, unlike translationY.
                this.view.requestLayout();
            }
        }
    }

    public abstract void setOffset(int offset);

    public static ViewOffsetController create(View target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return new MarginTopOffset(target);
        }
        return new TranslationYOffset(target);
    }
}

/*
 * Passes a click on a filter thumbnail to ImageEditorLayout.selectFilter with that view's filter
 * type, so every view it is attached to must be a FilterItemView.
 */
package com.kakao.group.ui.layout.image_editor;

import android.view.View;

public final class FilterItemClickListener implements View.OnClickListener {
    private final ImageEditorLayout layout;

    @Override
    public final void onClick(View v) {
        layout.selectFilter(((FilterItemView)v).getFilterType());
    }

    private FilterItemClickListener(ImageEditorLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(ImageEditorLayout layout) {
        return new FilterItemClickListener(layout);
    }
}

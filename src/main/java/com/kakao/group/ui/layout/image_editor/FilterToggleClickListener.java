/*
 * Toggles the filter panel on each click: it shows the container unless it is currently VISIBLE,
 * so INVISIBLE also counts as hidden, and hides it otherwise, then logs an analytics event.
 */
package com.kakao.group.ui.layout.image_editor;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class FilterToggleClickListener implements View.OnClickListener {
    private final ImageEditorLayout layout;

    @Override
    public final void onClick(View v) {
        layout.setFilterVisible(layout.filterContainer.getVisibility() != View.VISIBLE);
        AnalyticsManager.trackEvent(ResourceKeys.resourceKeyImageEditor, ResourceKeys.resourceKeyFilter);
    }

    private FilterToggleClickListener(ImageEditorLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(ImageEditorLayout layout) {
        return new FilterToggleClickListener(layout);
    }
}

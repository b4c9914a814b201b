/*
 * Extends the scrap provider with one extra row per image attached to the scrap. Row 0 is handed
 * to ScrapItemProvider in every method, while rows 1 to n map to activity.scrap.image at index i -
 * 1, use a GenericDetailView with the IMAGE view type, and post a full-screen media event when
 * clicked.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.GenericDetailView;
import com.kakao.group.ui.view.ImageItemView;

import java.util.List;

public class ScrapMediaItemProvider extends ScrapItemProvider {

    @Override
    public final View createView(Context context, int i, ViewGroup parent) {
        return createScrapView(context, i, parent);
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        // For example, 3 images give 1 + 3 = 4 rows, and a null image list gives only the scrap
        // row.
        List images = activity.scrap.image;
        if (images != null) {
            return super.getItemCount(activity) + images.size();
        } else {
            return super.getItemCount(activity);
        }
    }

    @Override
    public final int getViewType(int i) {
        return i == 0 ? super.getViewType(i) : ViewType.IMAGE;
    }

    @Override
    public final Class<? extends ViewGroup> getViewClass(int i) {
        return i == 0 ? super.getViewClass(i) : GenericDetailView.class;
    }

    @Override
    public final ViewGroup createScrapView(Context context, int i, ViewGroup parent) {
        return i == 0 ? super.createScrapView(context, i, parent) : new GenericDetailView(context);
    }

    @Override
    public final void bindView(int i, View view, final ActivityModel activity, RecycledViewState state) {
        if (i == 0) {
            super.bindView(i, view, activity, state);
        } else {
            ScrapModel scrap = activity.scrap;
            ImageItemView imageItem = (ImageItemView) view;
            final int imageIdx = i - 1;
            // The view is cast to ImageItemView, and the second argument marks the last image:
            // with 3 images, row 3 gives imageIdx 2 and true.
            imageItem.bindImage(scrap.image.get(imageIdx), scrap.image.size() == imageIdx + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView adaptse, View summary, int i, long l) {
        // Positions at or below zero go to the base handler; other positions post the image index,
        // so position 2 posts 1.
        if (i <= 0) {
            super.onItemClick(adaptse, summary, i, l);
        } else {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_OPEN_SCRAP_MEDIA_FULL_VIEWS, i - 1));
        }
    }
}

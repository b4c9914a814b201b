/*
 * Renders an activity's images as one headerless row per image. Each row is bound to its image's
 * original URL and told whether it is the last one. A tap posts the image index so the full-screen
 * viewer can open.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;
import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ImageItemView;
import com.kakao.group.ui.view.ObjectHeaderView;

import java.util.List;

/**
 * 활동 상세 - 이미지 목록
 */
public class ImageListItem implements ActivityItem<ImageItemView> {
    @Override
    public final boolean hasHeader() {
        return false;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        return activity.media.getImages().size();
    }

    @Override
    public final int getViewType(int index) {
        return ViewType.IMAGE;
    }

    @Override
    public final Class<ImageItemView> getViewClass(int index) {
        return ImageItemView.class;
    }

    @Override
    public final ImageItemView createView(final Context context, int index, ViewGroup parent) {
        ImageItemView imageItemView = new ImageItemView(context);

        return imageItemView;
    }

    @Override
    public final void bindView(int index, ImageItemView view, ActivityModel activity, RecycledViewState state) {
        List<MediaModel> images = activity.media.getImages();
        String imageUrl = images.get(index).originalUrl;
        // For example, with 3 images, index 2 is the last row; the view receives this flag so the
        // last row can be laid out differently.
        boolean isLast = images.size() == index + 1;
        view.bindImage(imageUrl, isLast);
    }

    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state) {
        // hasHeader is false, so the adapter never adds a header row for this renderer and does
        // not reach this method through it.
        header.setTitleImageResource(R.drawable.attach_thum_photo);
        // 타이틀에 N장의 이미지가 들어 있는 구조
        header.setTitle(header.getContext().getString(
                R.string.title_for_images_on_activity_detail, activity.media.getImages().size()
        ));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position arrives already rebased to the image index, because there is no header and
        // the offset equals the section's first row.
        EventBus.getDefault().post(UIEvent.newEvent(
                UiEventType.ACTIVITY_DETAIL_OPEN_IMAGE_FULL_VIEWS, position
        ));
    }
}

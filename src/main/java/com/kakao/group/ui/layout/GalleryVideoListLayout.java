/*
 * Shows the videos of one gallery bucket in a grid and filters taps before handing a video to a
 * VideoSelectListener. A tap is accepted only while MixedGalleryManager holds no selected items,
 * and then only if the video passes the size and duration limits. Otherwise a toast or
 * onSelectionBlocked reports the refusal. Callers set bucket before calling refreshItems, which
 * loads the items from the gallery manager for mediaType.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kakao.group.R;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.manager.MixedGalleryManager;
import com.kakao.group.ui.adapter.GalleryVideoAdapter;

public class GalleryVideoListLayout extends BaseLayout implements AdapterView.OnItemClickListener {
    /**
     * Read by refreshItems; it stays null until a caller assigns it.
     */
    public GalleryBucketItem bucket;
    public final AlbumMediaType mediaType;

    private GridView gridView;
    public GalleryVideoAdapter adapter;
    public VideoSelectListener listener;

    public GalleryVideoListLayout(Context context, AlbumMediaType mediaType) {
        super(context, R.layout.layout_gallery_video_list);
        rootView.setBackgroundColor(Color.BLACK);

        gridView = (GridView) findView(R.id.gridview);
        adapter = new GalleryVideoAdapter(rootView.getContext());

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        this.mediaType = mediaType;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MixedGalleryManager mixedGalleryManager = MixedGalleryManager.getInstance();
        // Any item already selected in the shared mixed manager blocks choosing a video.
        boolean isEmptySelection = mixedGalleryManager.selectedItems.size() == 0;

        if (isEmptySelection) {
            GalleryVideoItem galleryVideoItem = (GalleryVideoItem) adapter.getItem(position);
            long length = galleryVideoItem.getSize();
            long duration = galleryVideoItem.getDuration();

            // 500 * 1024 * 1024 is 524288000, so a file of exactly that size passes and one byte
            // more is rejected.
            if (length > 500 * 1024 * 1024) { // 500MB 이상 선택불가
                DialogHelper.showToast(R.string.toast_error_for_video_size_over);
            } else if (duration >= 301000) { // 5분 이상 선택불가
                DialogHelper.showToast(R.string.toast_error_for_video_duration_over);
            } else if (listener != null) {
                listener.onVideoSelected(galleryVideoItem);
            }
        } else if (listener != null) { // 혼합선택 불가
            listener.onSelectionBlocked();
        }
    }

    public interface VideoSelectListener {
        void onVideoSelected(GalleryVideoItem item);

        void onSelectionBlocked();
    }

    /**
     * Shows the videos that the gallery manager of this media type holds for the bucket.
     */
    public final void refreshItems() {
        adapter.replaceAll(GalleryManagerBase.forType(mediaType).getItemsForBucket(bucket));
    }

    public final void scrollToLast() {
        // With no items the position passed is -1.
        gridView.setSelection(adapter.getCount() - 1);
    }
}

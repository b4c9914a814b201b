/*
 * Lists the device gallery's buckets for one media type. The constructor swaps the base list's
 * empty view for a gallery one whose text and camera button depend on the media type, and routes
 * item taps to BucketSelectListener. refreshItems asks the GalleryManagerBase for that type to
 * update selection counts, then shows its buckets in sorted order. The public listener must be set
 * before any tap, because both the bucket and the camera callbacks read it.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.ui.adapter.BucketAdapter;
import com.kakao.group.ui.widget.IconButton;
import com.kakao.group.util.DeviceUtils;

import java.util.Set;
import java.util.TreeSet;

public class GalleryBucketListLayout extends ListLayout implements AdapterView.OnItemClickListener {
    public interface BucketSelectListener {
        void onBucketSelected(GalleryBucketItem bucket);
        void onCameraClicked();
    }

    public BucketAdapter adapter;
    public final AlbumMediaType mediaType;
    public BucketSelectListener listener;

    public GalleryBucketListLayout(Context context, AlbumMediaType mediaType) {
        super(context, R.layout.layout_basic_list);
        this.mediaType = mediaType;

        // Override default background color and empty view
        rootView.setBackgroundColor(context.getResources().getColor(R.color.bg_main));

        ((ViewGroup) listView.getParent()).removeView(emptyView);
        // The new empty view takes its layout params from rootView without being attached to it,
        // and is then added to the list's own parent. setId gives it the listview_empty id so
        // lookups by that id still find it.
        emptyView = LayoutInflater.from(context).inflate(R.layout.view_gallery_empty, (ViewGroup) rootView, false);
        emptyView.setId(R.id.listview_empty);
        // From here on the list shows this view whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        ((ViewGroup) listView.getParent()).addView(emptyView);

        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        // Image and video each set their own message and show the camera button labelled for a
        // photo or a video. The mixed album type hides the button, and any other type keeps the
        // layout's defaults.
        switch (this.mediaType) {
            case IMAGE:
                emptyText.setText(R.string.label_for_local_image_gallery_empty);
                emptyView.findViewById(R.id.bt_camera).setVisibility(View.VISIBLE);
                ((IconButton) emptyView.findViewById(R.id.bt_camera)).setText(R.string.label_take_photo);
                break;
            case VIDEO:
                emptyText.setText(R.string.label_for_local_video_gallery_empty);
                emptyView.findViewById(R.id.bt_camera).setVisibility(View.VISIBLE);
                ((IconButton) emptyView.findViewById(R.id.bt_camera)).setText(R.string.label_take_video);
                break;
            case MIXED_FOR_ALBUM:
                emptyText.setText(R.string.label_for_local_media_gallery_empty);
                emptyView.findViewById(R.id.bt_camera).setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Without a camera, the button is hidden for every media type, overriding the switch
        // above. With a camera, the whole empty view is clickable and calls onCameraClicked.
        if (DeviceUtils.hasCamera(context)) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCameraClicked();
                }
            });
        }
        else {
            emptyView.findViewById(R.id.bt_camera).setVisibility(View.GONE);
        }

        adapter = new BucketAdapter(context, mediaType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    @Override
    protected boolean isSwipeRefreshEnabled() {
        // Pull-to-refresh is turned off for this list.
        return false;
    }

    /**
     * Copies the set into a new TreeSet, so the order follows GalleryBucketItem's natural ordering
     * and items that compare equal collapse into one. The input set is left unchanged.
     */
    public static Set<GalleryBucketItem> sortBuckets(Set<GalleryBucketItem> bucketItemList) {
        TreeSet<GalleryBucketItem> buckets = new TreeSet<>(bucketItemList);
        return buckets;
    }

    /**
     * Shows the manager's buckets in sorted order with their selection counts.
     */
    public final void refreshItems() {
        GalleryManagerBase manager = GalleryManagerBase.forType(mediaType);
        // Counts are updated before the buckets are read, so each row shows current numbers.
        manager.updateSelectionCounts();
        adapter.replaceAll(sortBuckets(manager.getBucketKeys()));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Positions at or past the adapter's count are ignored.
        if (i < adapter.getCount()) {
            listener.onBucketSelected((GalleryBucketItem) adapter.getItem(i));
        }
    }
}

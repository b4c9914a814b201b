/*
 * Shows the videos of one bucket as a list from which a single video is picked for confirmation.
 * The bucket and media type come from the arguments, the matching gallery manager is looked up
 * through GalleryManagerBase.forType on each resume, and loading results arrive as
 * SHOW_GALLERY_ITEMS UIEvents. Picking a video opens MediaConfirmActivity from the host activity.
 */
package com.kakao.group.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.ui.activity.MediaConfirmActivity;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.GalleryVideoListLayout;

public class VideoGalleryFragment extends BaseFragment implements GalleryVideoListLayout.VideoSelectListener {
    private GalleryBucketItem bucket;
    private AlbumMediaType mediaType;

    private GalleryVideoListLayout adapter;
    /**
     * Cleared only by the posted scroll in onResume, so the list jumps to its last item once per
     * instance.
     */
    private boolean firstLoad = true;

    public static VideoGalleryFragment newInstance(GalleryBucketItem bucket, AlbumMediaType mediaType) {
        VideoGalleryFragment fragment = new VideoGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable("target_image_bucket", org.parceler.Parcels.wrap(bucket));
        args.putSerializable("media_picker_type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bucket = org.parceler.Parcels.unwrap(getArguments().getParcelable("target_image_bucket"));
        mediaType = (AlbumMediaType) getArguments().getSerializable("media_picker_type");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GalleryManagerBase.forType(mediaType).isLoadable()) {
            refreshItems();
        } else {
            adapter.showLoading();
            GalleryManagerBase.forType(mediaType).loadBuckets();
        }

        // The title comes from the bucket, which onCreate has already read from the arguments.
        getBaseActivity().setTitle(bucket.getDisplayTitle());

        if (firstLoad) {
            // Posted so the scroll runs after the root view has been laid out.
            adapter.rootView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.scrollToLast();
                    firstLoad = false;
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the layout exists when its listener is set.
        adapter.listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the media type from the arguments directly instead of from the field set in
        // onCreate.
        adapter = new GalleryVideoListLayout(inflater.getContext(), (AlbumMediaType) getArguments().getSerializable("media_picker_type"));
        adapter.bucket = bucket;
        return adapter.rootView;
    }

    private void refreshItems() {
        adapter.refreshItems();
        adapter.setContentVisibleAnimated(true);
    }

    public void onEventMainThread(final UIEvent event) {
        // Events other than SHOW_GALLERY_ITEMS, and any that arrive while the fragment is not
        // resumed, are ignored.
        if (event.uiEventName == UiEventType.SHOW_GALLERY_ITEMS && isResumed()) {
            refreshItems();
            adapter.scrollToLast();
        }
    }

    @Override
    public final void onVideoSelected(final GalleryVideoItem selectedItem) {
        // The confirm screen is started from the host activity, so the result for request code
        // 2001 goes to that activity's onActivityResult rather than this fragment's.
        hostActivity.startActivityForResult(MediaConfirmActivity.createIntent(hostActivity, selectedItem), 2001);
    }

    @Override
    public final void onSelectionBlocked() {
        // A blocked selection only produces a toast and changes nothing else.
        DialogHelper.showToast(this, getString(R.string.msg_cannot_select_video_with_others));
    }
}

/*
 * Lists the gallery buckets for one media type and reports which one the user picks. The type
 * comes from the arguments and selects the shared gallery manager through
 * GalleryManagerBase.forType; it also drives the title and the camera button's action. Choosing a
 * bucket posts a GALLERY_BUCKET_SELECTED UIEvent on the default EventBus instead of calling the
 * host, and loading progress returns as UIEvents in onEventMainThread.
 */
package com.kakao.group.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import com.kakao.group.R;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.ui.activity.ImageGalleryActivity;
import com.kakao.group.ui.activity.VideoGalleryActivity;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.ui.layout.GalleryBucketListLayout;

public class MediaPickerFragment extends BaseFragment implements GalleryBucketListLayout.BucketSelectListener {
    private GalleryManagerBase manager;
    private AlbumMediaType mediaType;
    private GalleryBucketListLayout adapter;

    public static MediaPickerFragment newInstance(Context context, AlbumMediaType mediaType) {
        Bundle args = new Bundle();
        args.putSerializable("media_picker_type", mediaType);
        // Fragment.instantiate creates the instance by class name and attaches the arguments, the
        // same way the system recreates the fragment.
        return (MediaPickerFragment) Fragment.instantiate(context, MediaPickerFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        mediaType = (AlbumMediaType) getArguments().getSerializable("media_picker_type");
        manager = GalleryManagerBase.forType(mediaType);
        // Restores the manager's selection from saved state so the counts in the title survive
        // recreation.
        manager.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new GalleryBucketListLayout(inflater.getContext(), mediaType);
        adapter.listener = this;
        return adapter.rootView;
    }

    public void onEventMainThread(final UIEvent event) {
        // Only the list refresh depends on being resumed; both load outcomes ask the host screen
        // to refresh.
        if (event.uiEventName == UiEventType.SHOW_GALLERY_ITEMS) {
            if (isResumed()) {
                refreshItems();
            }
        } else if (event.uiEventName == UiEventType.GALLERY_LOADED) {
            refreshHostScreen();
        } else if (event.uiEventName == UiEventType.GALLERY_LOAD_FAILED) {
            refreshHostScreen();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().supportInvalidateOptionsMenu();
        // Looks the manager up again on every resume instead of reusing the one from onCreate.
        manager = GalleryManagerBase.forType(mediaType);
        // If items are not yet loadable, a loading state shows and loadBuckets starts; the list is
        // refreshed later when SHOW_GALLERY_ITEMS arrives.
        if (manager.isLoadable()) {
            refreshItems();
        } else {
            adapter.showLoading();
            manager.loadBuckets();
        }

        CharSequence title = "";

        // IMAGE and MIXED_FOR_ALBUM titles show selected/max counts as HTML. Mixed mode uses a
        // fixed maximum of 100 instead of the manager's max count, VIDEO shows a plain title, and
        // any other type leaves the title empty.
        switch (mediaType) {
            case IMAGE:
                String selectedCount = getString(R.string.label_for_selected_image_count, manager.selectedItems.size(), manager.getMaxCount());
                title = Html.fromHtml(getString(R.string.title_for_multi_selection_activity) + " " + selectedCount);
                break;
            case VIDEO:
                title = getString(R.string.title_for_video_gallery_activity);
                break;
            case MIXED_FOR_ALBUM:
                String selectedMediaCount = getString(R.string.label_for_selected_media_count, manager.selectedItems.size(), 100);
                title = Html.fromHtml(getString(R.string.title_for_media_multi_selection) + " " + selectedMediaCount);
                break;
            default:
                break;
        }

        getBaseActivity().setTitle(title);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        manager.saveState(outState);
    }

    private void refreshItems() {
        adapter.refreshItems();
        adapter.setContentVisibleAnimated(true);
    }

    @Override
    public final void onBucketSelected(final GalleryBucketItem bucket) {
        // The bucket travels as the event payload, so the subscriber decides what to open.
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GALLERY_BUCKET_SELECTED, bucket));
    }

    @Override
    public final void onCameraClicked() {
        // The camera action depends on the type, and other types ignore the click.
        if (mediaType == AlbumMediaType.IMAGE) {
            ((ImageGalleryActivity) getBaseActivity()).openMediaPicker();
        } else if (mediaType == AlbumMediaType.VIDEO) {
            ((VideoGalleryActivity) getBaseActivity()).startVideoCapture();
        }
    }
}

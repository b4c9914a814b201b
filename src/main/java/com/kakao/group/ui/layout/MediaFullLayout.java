/*
 * Full-screen pager over the items of one gallery bucket, with a toggle that adds the shown item
 * to a shared selection manager or removes it. The constructor picks the manager from the media
 * type, copies its bucket items into the pager adapter and opens the page of the tapped item.
 * updateState redraws the selection counter and the toggle's order label for the current page, and
 * both the page listener and the toggle listener call it after each change. Paging also posts
 * events on the default EventBus to stop and restart animated GIFs.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.manager.MixedGalleryManager;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.ui.adapter.MediaFragmentAdapter;
import com.kakao.group.ui.widget.MediaFullViewPager;
import com.kakao.group.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaFullLayout extends BaseLayout {
    MediaFullViewPager viewPager;
    MediaFragmentAdapter pagerAdapter;

    /* rootView */
    private TextView currentCountText;
    private TextView maxCountText;
    public ToggleButton selectButton;
    public LinearLayout bottomLayout;
    /* //rootView */

    GalleryManagerBase selectionManager;

    public MediaFullLayout(Context context, GalleryBucketItem bucket, GalleryItem selectedItem, AlbumMediaType mediaType) {
        super(context, R.layout.layout_gallery_media_full_view);

        // Only MIXED_FOR_ALBUM and IMAGE assign a manager; that manager supplies the items and
        // holds the selection for the whole screen.
        if (mediaType == AlbumMediaType.MIXED_FOR_ALBUM) {
            selectionManager = MixedGalleryManager.getInstance();
        } else if (mediaType == AlbumMediaType.IMAGE) {
            selectionManager = ImageGalleryManager.getInstance();
        }


        viewPager = (MediaFullViewPager) findView(R.id.image_gallery);
        viewPager.setOnPageChangeListener(pageChangeListener);

        currentCountText = (TextView) findView(R.id.tv_cur_count);
        maxCountText = (TextView) findView(R.id.tv_max_count);
        selectButton = (ToggleButton) findView(R.id.btn_select);
        bottomLayout = (LinearLayout) findView(R.id.ll_bottom);
        selectButton.setOnCheckedChangeListener(checkChangeListener);

        pagerAdapter = new MediaFragmentAdapter(((FragmentActivity) context).getSupportFragmentManager());

        List<GalleryItem> list = selectionManager.getItemsForBucket(bucket);

        // Stays 0 when no item equals selectedItem, so the pager then opens on the first page.
        int selectedIndex = 0;
        pagerAdapter.fragmentModels = new ArrayList<GalleryItem>();
        // The pager works on this list, so the indices used by updateState and the toggle listener
        // refer to it.
        pagerAdapter.fragmentModels.addAll(list);

        for (int i = 0; i < pagerAdapter.fragmentModels.size(); i++) {
            GalleryItem item = pagerAdapter.fragmentModels.get(i);
            if (item.equals(selectedItem)) {
                selectedIndex = i;
                break;
            }
        }

        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(selectedIndex);

        updateState();
    }

    final void updateState() {
        int index = viewPager.getCurrentItem();
        // Guards an empty list, where current item 0 is not a valid index.
        if (index < pagerAdapter.fragmentModels.size()) {
            GalleryItem item = pagerAdapter.fragmentModels.get(index);
            // An order of 0 or more is the item's place in the selection and is shown one-based,
            // so index 0 reads 1; anything lower is treated as unselected.
            int order = selectionManager.indexOfItem(item);
            int curCount = selectionManager.selectedItems.size();
            int maxCount = selectionManager.getMaxCount();
            currentCountText.setText(String.valueOf(curCount));
            maxCountText.setText(String.valueOf(maxCount));
            if (order >= 0) {
                String orderText = String.valueOf(order + 1);
                // setChecked re-enters checkChangeListener whenever the checked state actually
                // changes, so showing a page can run the add or remove path for that page's item.
                selectButton.setChecked(true);
                // Labels up to 99 use 25sp and labels from 100 up use 20sp; for example order 99
                // gives label 100 at 20sp.
                selectButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (order + 1) < 100 ? 25 : 20);
                selectButton.setText(orderText);
                selectButton.setTextOn(orderText);
            } else {
                selectButton.setChecked(false);
                selectButton.setText("");
                selectButton.setTextOn("");
            }

            GalleryImageItem imageItem = (GalleryImageItem) item;
            // The toggle is hidden when the bottom bar is gone or the item is a GIF.
            selectButton.setVisibility(bottomLayout.getVisibility() != View.GONE && !imageItem.isGifImage() ? View.VISIBLE : View.GONE);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public final void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            updateState();
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // 0: pager is idle
            if (state != 0) {
                // Any non-idle state (dragging or settling) stops GIF playback; when the pager is
                // idle again the current page index is posted so playback starts for that page.
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ANIMATED_GIF_STOP, null));
            } else {
                int index = viewPager.getCurrentItem();
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ANIMATED_GIF_START, Integer.valueOf(index)));
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MediaFullViewPager viewPager = MediaFullLayout.this.viewPager;
            int position = viewPager.getCurrentItem();
            // A toggle with no current item changes nothing in the selection, but the analytics
            // event below is still sent.
            if (!CollectionUtils.isEmpty(pagerAdapter.fragmentModels) &&
                    position < pagerAdapter.fragmentModels.size()) {
                GalleryItem item = pagerAdapter.fragmentModels.get(position);
                if (isChecked) {
                    // Checking an item that is already selected, as happens when updateState
                    // re-checks the toggle, adds nothing.
                    if (!selectionManager.selectedItems.contains(item)) {
                        if (selectionManager.selectedItems.size() < selectionManager.getMaxCount()) {
                            // With ten items already selected, choosing an eleventh shows a
                            // warning toast but still adds it, as long as the limit from
                            // getMaxCount is larger.
                            if (selectionManager.selectedItems.size() == 10) {
                                DialogHelper.showToast(rootView.getContext().getString(R.string.toast_warn_editable_image_max_over));
                            }
                            selectionManager.addItem(item);
                        } else {
                            // At the limit the item is not added, and updateState below then
                            // unchecks the toggle again.
                            DialogHelper.showToast(rootView.getContext().getString(R.string.toast_warn_image_max_over));
                        }
                    }
                } else {
                    selectionManager.removeItem(item);
                }
                updateState();
            }

            // Sent on every checked change, including the ones caused by updateState.
            AnalyticsManager.trackEvent(ResourceKeys.GALLERY_FULL_VIEW, ResourceKeys.GALLERY_SELECT);
        }
    };
}

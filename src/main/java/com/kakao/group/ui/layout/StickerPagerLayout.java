/*
 * Shows one sticker pack as swipeable pages with a dot indicator. reload takes every tab from the
 * repository and shows either the pager and dots or the empty view. loadPack waits until the pager
 * has a positive inner size, then loadAdapter builds an EmoticonPagerAdapter sized to it and jumps
 * to the requested page. Each page change moves the indicator and saves the pack id and page in
 * LocalPrefs, which getSelectedTab and getSelectedTabIndex read back.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.R;
import com.kakao.group.emoticon.EmoticonPagerAdapter;
import com.kakao.group.io.preference.LocalPrefs;
import com.kakao.group.ui.widget.ViewPagerDotIndicator;
import com.kakao.group.util.log.Logger;

import java.util.List;

public class StickerPagerLayout implements StickerPresenter {
    ViewPager pager;
    ViewPagerDotIndicator indicator;
    private View emptyView;
    private StickerLayout.StickerListener listener;
    private final int viewType = 1;
    private List<OwnedItem> stickerPacks;
    private EmoticonPagerAdapter adapter;
    /**
     * Passed to the adapter only when loadAdapter runs, so a sticker chosen later takes effect on
     * the next pack load.
     */
    private ItemResource selectedSticker;

    public StickerPagerLayout(View rootView) {
        this.indicator = (ViewPagerDotIndicator) rootView.findViewById(R.id.vg_indicator);
        // No dots until an adapter is loaded.
        indicator.setTotalCount(0);
        this.pager = (ViewPager) rootView.findViewById(R.id.vp_sticon_content);
        this.emptyView = rootView.findViewById(android.R.id.empty);
        reload();
    }

    @Override
    public final void setListener(StickerLayout.StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public final List<OwnedItem> getPacks() {
        return stickerPacks;
    }

    @Override
    public final void reload() {
        DigitalItemManager.getInstance();
        // Unlike the grid layout, tabs are not filtered by download state or resource type.
        stickerPacks = DigitalItemManager.getTabRepository().getItems();
        // Any exception from the visibility calls, such as a null list or view, is printed and not
        // rethrown.
        try {
            if (stickerPacks.size() == 0) {
                indicator.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                pager.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getLayoutType() {
        return viewType;
    }

    @Override
    public final void saveSelectedTab(String tabItemId) {
        // Saves the tab with page 0.
        LocalPrefs.getInstance().setSelectedStickerTab(tabItemId, 0);
    }

    @Override
    public final int getSelectedTabIndex() {
        String tabItemId = LocalPrefs.getInstance().getString("selected_sticker_tab", null);
        // The saved page is returned only once a tab id has been saved; otherwise 0.
        if (tabItemId != null) {
            return LocalPrefs.getInstance().getInt("selected_sticker_tab_index", 0);
        } else {
            return 0;
        }
    }

    @Override
    public final String getSelectedTab() {
        return LocalPrefs.getInstance().getString("selected_sticker_tab", null);
    }

    @Override
    public final void selectSticker(ItemResource sticker) {
        this.selectedSticker = sticker;
    }

    @Override
    public final void loadPack(final Context context, final OwnedItem item, final int position) {
        // Inner size excludes padding: a 1080 px pager with 24 px padding on each side gives 1032.
        final int width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        final int height = pager.getHeight() - pager.getPaddingTop() - pager.getPaddingBottom();
        if (width > 0 && height > 0) {
            loadAdapter(context, width, height, item, position);
        } else {
            // the pager has not been measured yet, so retry once it is laid out
            pager.post(new Runnable() {
                @Override
                public void run() {
                    // Only one retry: if the size is still not positive, the call is logged and
                    // dropped, leaving the previous adapter in place.
                    int width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
                    int height = pager.getHeight() - pager.getPaddingTop() - pager.getPaddingBottom();
                    Logger.debug("width : %d, height : %d", width, height);
                    if (width > 0 && height > 0) {
                        loadAdapter(context, width, height, item, position);
                    } else {
                        Logger.debug("Emoticon layout must be > 0");
                    }
                }
            });
        }
    }

    final void loadAdapter(final Context context, final int width, final int height, final OwnedItem item, final int position) {
        // A new adapter each call, built with the listener and selected sticker current at this
        // moment.
        adapter = new EmoticonPagerAdapter(context, width, height, item.itemId, listener, selectedSticker);
        pager.setAdapter(adapter);
        indicator.setCurrentIndex(0);
        indicator.setTotalCount(adapter.getCount());
        // Attached before setCurrentItem, so a jump to a nonzero position updates the indicator
        // and prefs just like a swipe.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                indicator.setCurrentIndex(position);
                LocalPrefs.getInstance().setSelectedStickerTab(item.itemId, position);
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
        pager.setCurrentItem(position);
    }

    @Override
    public final void release() {
        // Clears the stored sticker and the adapter's highlight but keeps the adapter itself.
        selectedSticker = null;
        if (adapter != null) {
            EmoticonPagerAdapter pagerAdapter = adapter;
            pagerAdapter.selectedEmoticon = null;
            if (pagerAdapter.selectedView != null) {
                pagerAdapter.selectedView.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

}

/*
 * Splits the resources of one emoticon tab into grid pages for a ViewPager. The private
 * constructor picks the tab by id; if none matches, it takes the first tab and saves it as the
 * selected one. The public constructor derives columns, rows and page count from the given size
 * and dimension resources. instantiateItem builds one page of pageSize cells, binding each filled
 * cell to a thumbnail and a click handler. selectedView and selectedEmoticon are shared by all
 * pages and change on click before the listener is told.
 */
package com.kakao.group.emoticon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.R;
import com.kakao.group.io.preference.LocalPrefs;
import com.kakao.group.ui.layout.StickerLayout;
import com.kakao.group.ui.view.FloatingLayout;
import com.kakao.group.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPagerAdapter extends PagerAdapter {

    private int rowCount;
    private int pageCount;

    public View selectedView;
    public ItemResource selectedEmoticon;

    private LayoutInflater inflater;

    private int columnCount;
    private int pageSize;

    private List<ItemResource> emoticons = new ArrayList<>();
    StickerLayout.StickerListener listener;

    public EmoticonPagerAdapter(Context context, int realWidth, int realHeight, String itemTabId, StickerLayout.StickerListener stickerListener, ItemResource focusedEmoticon) {
        this(context, itemTabId);
        this.listener = stickerListener;

        int paddingOffset = context.getResources().getDimensionPixelSize(R.dimen.emoticon_grid_padding) * 2;
        int sidePaddingOffset = context.getResources().getDimensionPixelSize(R.dimen.emoticon_view_padding) * 2;

        int realItemWidth = context.getResources().getDimensionPixelSize(R.dimen.emoticon_width);
        int realItemHeight = context.getResources().getDimensionPixelSize(R.dimen.emoticon_height);
        // Integer division gives whole columns. For example, width 1080 with side padding 32, item
        // 100 and grid padding 20 gives (1080 − 32) / 120 = 8.
        columnCount = (realWidth - sidePaddingOffset) / (realItemWidth + paddingOffset);
        // With a grid padding of 20 and an item height of 100, a height of 400 gives 400 / 120 = 3
        // rows. The result is then clamped to between 1 and 3.
        rowCount = realHeight / (paddingOffset + realItemHeight);

        if (rowCount > 3) {
            rowCount = 3;
        } else if (rowCount == 0) {
            rowCount = 1;
        }

        pageSize = columnCount * rowCount;
        LogHelper.Logger.debug("rowCount %d, rowColumCount %d", rowCount, columnCount);

        // emoticons was already filled by the delegated constructor. With 8 × 3 = 24 cells per
        // page, 20 emoticons give 1 page and 50 give ceil(2.08) = 3.
        pageCount = (int) Math.ceil(emoticons.size() / (double) pageSize);
        // Set last so instantiateItem can highlight this emoticon when its page is built.
        selectedEmoticon = focusedEmoticon;
    }

    private EmoticonPagerAdapter(final Context context, String itemTabId) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        OwnedItem item = DigitalItemManager.getInstance().getTabRepository().findById(itemTabId);
        // An unknown tab id falls back to the first tab, which is also saved in LocalPrefs as the
        // selected tab.
        if (item == null) {
            OwnedItem defaultTab = DigitalItemManager.getInstance().getTabRepository().getItems().get(0);
            LocalPrefs.getInstance().setSelectedStickerTab(defaultTab.itemId, 0);
            item = defaultTab;
        }
        emoticons = item.getInfo().getResources();
    }

    @Override
    @SuppressLint("WrongViewCast")
    public Object instantiateItem(ViewGroup container, int position) {
        View parent = inflater.inflate(R.layout.purchase_emoticon_view, container, false);
        FloatingLayout itemLayout = (FloatingLayout) parent.findViewById(R.id.root);

        // Page 2 with pageSize 24 starts at index 48.
        int start = position * pageSize;

        // Every page gets pageSize cells, so the last page keeps a full grid. Cells past the end
        // of the list get no image, click handler or emoticon.
        for (int i = 0; i < pageSize; i++) {
            int itemPosition = start + i;
            View emoticonView = inflater.inflate(R.layout.view_sticon_item, itemLayout, false);

            EmoticonTag tag = new EmoticonTag();
            emoticonView.setTag(tag);
            tag.icon = (ImageView) emoticonView.findViewById(R.id.emoticon_icon);

            if (itemPosition < emoticons.size()) {
                ItemResource emoticon = emoticons.get(itemPosition);
                tag.emoticon = emoticon;
                emoticonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the emoticon from the clicked view's tag rather than the captured
                        // variable.
                        EmoticonTag tag = (EmoticonTag) v.getTag();
                        if (listener != null && tag != null) {
                            selectedEmoticon = tag.emoticon;
                            // Clears the previously selected cell's background before highlighting
                            // the new one.
                            if (selectedView != null) {
                                selectedView.setBackgroundResource(android.R.color.transparent);
                            }
                            selectedView = v;
                            v.setBackgroundResource(R.drawable.img_sticker_press);
                            listener.onStickerSelected(tag.emoticon);
                        }
                    }
                });

                ImageLoaderImpl.InstanceHolder.getInstance().loadWithPlaceholder(tag.icon, emoticon.thumbnailUrl);

                // Restores the highlight when the page holding the selected emoticon is rebuilt,
                // and sets the transparent background on every other filled cell.
                if (emoticon.equals(selectedEmoticon)) {
                    selectedView = emoticonView;
                    emoticonView.setBackgroundResource(R.drawable.img_sticker_press);
                } else {
                    emoticonView.setBackgroundResource(android.R.color.transparent);
                }
            }
            itemLayout.addView(emoticonView);
        }
        container.addView(parent);
        return parent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Holder set as each cell's tag. emoticon stays null for blank cells.
     */
    static class EmoticonTag {
        ImageView icon;
        ItemResource emoticon;
    }
}

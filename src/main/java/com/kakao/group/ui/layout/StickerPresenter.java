/*
 * Contract shared by the grid presenter, layout type 0, and the pager presenter, type 1: load the
 * pack list, show one pack, persist the chosen tab and hold the chosen sticker.
 */
package com.kakao.group.ui.layout;

import android.content.Context;

import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.model.OwnedItem;

import java.util.List;

public interface StickerPresenter {
    void reload();

    void loadPack(Context context, OwnedItem pack, int selectedPage);

    void release();

    void setListener(StickerLayout.StickerListener listener);

    List<OwnedItem> getPacks();

    void saveSelectedTab(String tabItemId);

    int getLayoutType();

    int getSelectedTabIndex();

    String getSelectedTab();

    void selectSticker(final ItemResource sticker);

}

/*
 * Handles a tap on a related item cell. It hands the item to the pager's relatedListener when one
 * is set; otherwise it opens the item's detail screen directly. Both paths pass the tab name
 * "related_items".
 */
package com.kakao.digital_item.adapter;

import android.view.View;

import com.kakao.digital_item.util.ItemNavigator;
import com.kakao.itemstore.data.CategoryItem;

class RelatedClickListener implements View.OnClickListener {
    final CategoryItem        item;
    final ContentPagerAdapter adapter;

    RelatedClickListener(ContentPagerAdapter adapter, CategoryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if(this.adapter.relatedListener == null) {
            ItemNavigator.openDetail(this.adapter.context, this.item, "related_items");
            return;
        }

        this.adapter.relatedListener.onRelatedClick(this.item, "related_items");
    }
}

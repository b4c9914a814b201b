package com.kakao.digital_item.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.digital_item.activity.DetailCategoryItemActivity;
import com.kakao.itemstore.data.CategoryItem;

/**
 * Opens the detail screen of a store item.
 */
public final class ItemNavigator {

    private ItemNavigator() {
    }

    public static void openDetail(Context context, CategoryItem item, String referrer) {
        Intent intent = new Intent(context, DetailCategoryItemActivity.class);
        intent.putExtra("EXTRA_CATEGORY_ITEM", item); //NON-NLS
        intent.putExtra("EXTRA_CATEGORY_REFERRER", referrer); //NON-NLS
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

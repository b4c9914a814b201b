/*
 * Opens the screen for a tapped category. Categories flagged dbMatching open their shortcut URL,
 * turned into a full API URL, in a native web view activity. All others open the category group
 * list for the category's id and name.
 */
package com.kakao.group.ui;

import android.content.Context;

import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.ui.activity.CategoryGroupListActivity;
import com.kakao.group.ui.activity.NativeNetworkWebViewActivity;

public class CategoryNavigator {
    private CategoryNavigator() {
    }

    public static void open(Context context, GroupCategoryModel group) {
        if (group.dbMatching) {
            String webUrl = UrlBuilder.buildApiUrl(UrlBuilder.joinPath(new Object[]{group.shortcutUrl}));
            // Category 8 opens through a different web view intent
            if (group.id == 8) {
                context.startActivity(NativeNetworkWebViewActivity.createIntent(context, group.name, webUrl));
                return;
            } else {
                context.startActivity(NativeNetworkWebViewActivity.createIntent(context, group.name, webUrl));
                return;
            }
        }
        // Reached only when dbMatching is false, since both web view branches return.
        context.startActivity(CategoryGroupListActivity.newIntent(context, group.id, group.name));
    }
}

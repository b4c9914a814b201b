/*
 * Click listener that removes one category id from a '|'-separated id list kept in preferences,
 * then takes the invite header off the presenter's list.
 */
package com.kakao.group.ui.layout;

import android.text.TextUtils;
import android.view.View;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.PreferenceManager;

final class HiddenCategoryClickListener implements View.OnClickListener {
    private final ActivityListLayout presenter;
    private final int categoryId;

    @Override
    public final void onClick(View view) {
        PreferenceManager manager = PreferenceManager.getInstance();
        String encodedSplitId = manager.getString(EncodedConstants.encodedString312, "");
        if (!TextUtils.isEmpty(encodedSplitId)) {
            // Rebuild the '|'-separated id list without this id
            String[] split = encodedSplitId.split("[|]");
            StringBuffer builder = new StringBuffer();
            for (int i = 0; i < split.length; i++) {
                String s = split[i];
                // Empty segments are dropped; a non-numeric segment makes parseInt throw
                // NumberFormatException. Example: a stored "3|7|12" with categoryId 7 appends "3|"
                // and "12|".
                if (!TextUtils.isEmpty(s) && Integer.parseInt(s) != categoryId) {
                    builder.append(s).append('|');
                }
            }

            // Removes the trailing separator, giving "3|12"; if every id was dropped the builder
            // is empty and an empty string is stored.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            manager.setString(EncodedConstants.encodedString312, builder.toString());
        }

        // The header is removed even when no list was stored.
        presenter.listView.removeHeaderView(presenter.inviteHeaderView);
    }

    private HiddenCategoryClickListener(final ActivityListLayout presenter, int categoryId) {
        this.presenter = presenter;
        this.categoryId = categoryId;
    }

    public static View.OnClickListener create(ActivityListLayout presenter, int categoryId) {
        return new HiddenCategoryClickListener(presenter, categoryId);
    }
}

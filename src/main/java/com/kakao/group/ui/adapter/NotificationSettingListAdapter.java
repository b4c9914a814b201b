/*
 * Setting list adapter whose child rows use OptionViewHolder, which runs the base binding and then
 * enables or disables the row with id 3 according to whether push is enabled in AccountManager.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;

import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.SettingItem;

import java.util.List;

public class NotificationSettingListAdapter extends SettingListAdapter {
    public NotificationSettingListAdapter(Context context, List<String> groups, List<List<SettingItem>> children) {
        super(context, groups, children);
    }

    @Override
    protected final ChildHolder createChildHolder(View convertView) {
        return new OptionViewHolder(convertView);
    }

    public static class OptionViewHolder extends ChildHolder {
        public OptionViewHolder(View root) {
            super(root);
        }

        @Override
        public final void bind(SettingItem item) {
            super.bind(item);

            // Only id 3 is touched, and its enabled state is set both ways so a recycled row never
            // keeps a stale value; other rows keep whatever the base bind leaves.
            if (item.getId() == 3L) {
                if (AccountManager.getInstance().isPushEnabled()) {
                    root.setEnabled(true);
                } else {
                    root.setEnabled(false);
                }
            }
        }

    }
}

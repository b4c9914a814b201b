/*
 * Lists groups in a filterable selector, each row showing a group's thumbnail and name from a
 * single layout.
 */
package com.kakao.group.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.util.ImageLoader;

public class GroupSelectorAdapter extends FilterableListAdapter {
    /**
     * Holds the icon and name views, looked up once per inflated row.
     */
    static class GroupSelectorViewHolder {
        ImageView iconView;
        TextView nameView;

        @SuppressLint("WrongViewCast")
        public GroupSelectorViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_group_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public GroupSelectorAdapter(Context context) {
        super(context);
    }

    /**
     * Every row uses the same layout, whatever type is passed.
     */
    @Override
    public final int getLayoutId(int baseViewHolderType) {
        return R.layout.view_group_selector;
    }

    @Override
    public final Object createViewHolder(View view, Object model, int layoutId) {
        return new GroupSelectorViewHolder(view);
    }

    @Override
    protected final void bindViewHolder(int modelType, Object model, Object viewHolder) {
        GroupModel groupModel = (GroupModel) model;
        GroupSelectorViewHolder holder = (GroupSelectorViewHolder) viewHolder;

        ImageLoader.loadProfileNoDefault(groupModel.iconThumbnailUrl, holder.iconView);
        holder.nameView.setText(groupModel.name);
    }
}

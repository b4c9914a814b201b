/*
 * Shows a single promoted-group card for an activity, without a header. bindView switches between
 * an active card filled from activity.publicizedGroup and an inactive placeholder shown when the
 * model is absent or flagged removed, and the active card's clicks are handled by
 * PublicizedGroupJoinClickListener. bindHeader throws, in line with hasHeader returning false, and
 * row clicks are ignored.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.R;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.GroupPublicizingModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.GroupPublicizeItemView;
import com.kakao.group.ui.view.PublicizedGroupJoinClickListener;
import com.kakao.group.ui.view.ObjectHeaderView;

public class PublicizedGroupProvider implements ActivityItem {
    @Override
    public final View createView(Context context, int i, ViewGroup parent) {
        return new GroupPublicizeItemView(context);
    }

    @Override
    public final boolean hasHeader() {
        // Because this returns false, bindHeader throws for this provider, so callers must check
        // hasHeader before binding a header.
        return false;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        return 1;
    }

    @Override
    public final int getViewType(int i) {
        return ViewType.CONTENT;
    }

    @Override
    public final Class<GroupPublicizeItemView> getViewClass(int i) {
        return GroupPublicizeItemView.class;
    }

    @Override
    public final void bindView(int i, View view, final ActivityModel activity, RecycledViewState recycledState) {
        GroupPublicizeItemView groupPublicize = (GroupPublicizeItemView) view;
        final GroupPublicizingModel publicizedGroup = activity.publicizedGroup;
        Context context = groupPublicize.getContext();

        // A null model and a removedGroup flag both lead to the inactive placeholder, with the
        // active part hidden.
        if (publicizedGroup != null && !publicizedGroup.removedGroup) {
            groupPublicize.activeGroup.setVisibility(View.VISIBLE);
            groupPublicize.inactiveGroup.setVisibility(View.GONE);
            // The cover image URL comes from getAppropriateIconUrl on the group.
            groupPublicize.coverImage.setImageUrl(publicizedGroup.group.getAppropriateIconUrl());
            groupPublicize.nameText.setText(publicizedGroup.group.name);
            // The description combines the host's name and the member count; group and host are
            // dereferenced without checks, so both must be non-null.
            groupPublicize.descriptionText.setText(context.getString(R.string.label_for_publicized_group_description, publicizedGroup.group.host.getName(), publicizedGroup.group.memberCount));
            groupPublicize.joinMessageText.setText(publicizedGroup.buttonDescription);
            // The join label, its message and its link all come from the server model; the link is
            // only stored as the button's tag.
            groupPublicize.joinButton.setText(publicizedGroup.buttonLabel);
            groupPublicize.joinButton.setTag(publicizedGroup.buttonLink);
            // The click listener goes on the whole active card rather than on the join button
            // itself.
            groupPublicize.activeGroup.setOnClickListener(new PublicizedGroupJoinClickListener(groupPublicize, publicizedGroup));
        } else {
            groupPublicize.activeGroup.setVisibility(View.GONE);
            groupPublicize.inactiveGroup.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state) {
        // Thrown on any call, since this provider reports no header.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onItemClick(AdapterView adabter, View publicizeGroup, int i, long l) {
    }
}

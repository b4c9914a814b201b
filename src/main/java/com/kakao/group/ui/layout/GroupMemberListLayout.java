/*
 * Shows a group's members in a list and sends row clicks outward. The header text and the empty
 * text depend on the member list type. The constructor builds two click handlers that read the
 * MemberListItem stored under the R.id.tag_model view tag. The profile handler posts a profile
 * popup event on the EventBus for member items. The action handler passes the item to
 * GroupMemberListListener.onMemberAction. showMembers stops the refresh indicator and replaces the
 * adapter contents in one pass, with a single change notification at the end. The list has a
 * footer and swipe refresh turned on.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.ui.activity.GroupMemberListActivity;
import com.kakao.group.ui.adapter.GroupMemberListAdapter;
import com.kakao.group.util.DisplayUtils;
import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupMemberListLayout extends ListLayout {

    /**
     * Public so the owning screen can reach it; this class fills it only through showMembers.
     */
    public GroupMemberListAdapter adapter;
    public GroupMemberModel model;
    private GroupMemberListListener listener;

    public GroupMemberListLayout(Activity activity, final GroupMemberListListener listener, GroupMemberListActivity.MemberListType memberType) {
        super(activity, R.layout.layout_group_member_list);
        this.listener = listener;

        // Each row view must carry its MemberListItem under R.id.tag_model, or the cast and the
        // isMember call fail. Items that are not members are ignored, so only members open a
        // profile popup.
        View.OnClickListener profileClickListener = new View.OnClickListener() {
            @Override public void onClick(View hitView) {
                MemberListItem item = (MemberListItem) hitView.getTag(R.id.tag_model);
                if (item.isMember()) {
                    EventBus.getDefault().post(UIEvent.newProfilePopupEvent((GroupMemberModel) item.model));
                }
            }
        };

        // Makes no check on the item, so every tagged row, member or not, reaches the listener.
        View.OnClickListener actionClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                MemberListItem item = (MemberListItem) v.getTag(R.id.tag_model);
                listener.onMemberAction(item);
            }
        };

        // actionClickListener is passed for two separate adapter parameters, so both of those
        // clicks end in onMemberAction.
        adapter = new GroupMemberListAdapter(rootView.getContext(), profileClickListener, actionClickListener, actionClickListener, memberType);

        listView.setSelector(R.drawable.rect_trans);

        // Inflated without a parent. Each list type below sets its minimum height, and every type
        // except host change also sets its text.
        TextView header = (TextView) LayoutInflater.from(activity).inflate(R.layout.view_group_change_host_header, null);

        // MEMBER_LIST_FOR_CHANGE_HOST keeps the text from the layout. Any type not listed keeps
        // both the layout's text and its height.
        switch (memberType) {
            case MEMBER_LIST_FOR_CHANGE_HOST:
                header.setMinHeight(DisplayUtils.dpToPx(50.0F));
                break;
            case MEMBER_LIST_FOR_KICKOUT:
                header.setText(R.string.label_for_group_kick_member_header);
                header.setMinHeight(DisplayUtils.dpToPx(60.0F));
                break;
            case MEMBER_LIST_FOR_CANCEL_INVITE:
                header.setText(R.string.label_for_group_cancel_invite_header);
                header.setMinHeight(DisplayUtils.dpToPx(25.0F));
                break;
            case MEMBER_LIST_FOR_KICKED:
                header.setText(R.string.label_for_group_kicked_member_header);
                header.setMinHeight(DisplayUtils.dpToPx(50.0F));
                break;
            case MEMBER_LIST_FOR_SUBOPERATOR_APPOINT:
                header.setText(R.string.label_for_suboperator_appoint_header);
                header.setMinHeight(DisplayUtils.dpToPx(50.0F));
                break;
        }

        // The header is added before the adapter is attached.
        listView.addHeaderView(header);

        setListAdapter(adapter);

        setupRefresh();

        // Only the kick-out list replaces the empty-view text; every other type shows the text
        // from the layout.
        if(GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_KICKOUT == memberType) {
            TextView emptyView = (TextView) findView(R.id.tv_empty);
            emptyView.setText(R.string.label_for_empty_kick_member);
        }
    }

    @Override public final boolean hasFooter() {
        return true;
    }

    @Override
    protected final boolean isSwipeRefreshEnabled() {
        return true;
    }


    /**
     * Clears and refills the adapter in list order. An empty list leaves the adapter empty. The
     * refresh indicator is stopped first, and the footer is set idle last, so both end even when
     * no members arrive.
     */
    public final void showMembers(List<MemberListItem> itemList) {
        stopRefresh();
        // notifyEnabled is switched off for the clear and the inserts. notifyDataSetChanged is
        // then called once, so three new items give one notification rather than one per item.
        adapter.notifyEnabled = false;
        adapter.clear();
        for (MemberListItem item : itemList) {
            adapter.insert(-1, item);
        }
        adapter.notifyDataSetChanged();
        setFooterIdle();
    }


    @Override public final void onRefresh() {
        listener.onBack();
    }


    @Override public final void onLoadMore() {
        listener.onRefresh();
    }


    @Override protected final void onRetry() {
        listener.onLoadMore();
    }


    public final void addMember(GroupMemberModel model) {
        adapter.remove(MemberListItem.newMember(model));
    }


    /* interaction handler */

    public interface GroupMemberListListener {
        void onBack();
        void onRefresh();
        void onLoadMore();
        /* click action */
        void onMemberAction(MemberListItem item);
    }
}

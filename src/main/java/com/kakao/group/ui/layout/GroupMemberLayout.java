/*
 * Shows a group's member list on top of ListLayout. The constructor pads the root view, adds a
 * search header and installs a MemberListAdapter. Adapter row actions go to the
 * GroupMemberListener, except profile taps, which are posted on EventBus as profile popup events.
 * The header counts kept in adapter.sections are updated by setMemberCount and removeMember, and
 * removeMember drops a header once its count would reach zero. Load-more goes to
 * listener.onRefresh, and retry goes to listener.onLoadMore.
 */
package com.kakao.group.ui.layout;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.GroupApplicantModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InviteeModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.ui.adapter.MemberListAdapter;
import com.kakao.group.ui.view.MemberSearchView;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ViewUtils;

/**
 * 멤버리스트 화면
 */
public class GroupMemberLayout extends ListLayout {

    public interface GroupMemberListener {
        void onLoadMore();

        void onRefresh();

        void onMemberClick(GroupMemberModel groupMember);
        void onInviteeClick(InviteeModel invitee);
        void onInviteClick();

        void onApplicantAccept(MemberListItem groupApplicant);
        void onApplicantReject(MemberListItem groupApplicant);
    }

    public MemberListAdapter adapter;
    private GroupMemberListener listener;

    public GroupMemberLayout(Context context, GroupMemberListener listener) {
        super(context, R.layout.layout_basic_list);
        // The top padding is the action bar height plus the group tab height. For example, 56 + 48
        // gives 104 px.
        int footerHeight = DisplayUtils.getActionBarHeight((ContextThemeWrapper) context) + getResources().getDimensionPixelSize(R.dimen.group_main_tab_height);
        // From KitKat on, the status bar height is added as well. With a 24 px status bar, the
        // example becomes 128 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            footerHeight += ViewUtils.getStatusBarHeight(context);
        }
        rootView.setPadding(0, footerHeight, 0, 0);

        adapter = new MemberListAdapter(rootView.getContext(), new MemberListAdapter.MemberActionListener() {
            @Override
            public void onProfileClick(MemberListItem member) {
                // An applicant's model is converted with GroupMemberModel.valueOf, so the popup
                // event always carries a GroupMemberModel. An item that is neither applicant nor
                // member posts nothing.
                if (member.isApplicant()) {
                    EventBus.getDefault().post(UIEvent.newProfilePopupEvent(GroupMemberModel.valueOf((GroupApplicantModel) member.model)));
                } else if (member.isMember()) {
                    EventBus.getDefault().post(UIEvent.newProfilePopupEvent((GroupMemberModel) member.model));

                }
            }

            @Override
            public void onInviteCancel(MemberListItem invitee) {
                // Cancelling an invite reaches the listener as onInviteeClick with the row's
                // InviteeModel.
                listener.onInviteeClick((InviteeModel) invitee.model);
            }

            @Override
            public void onChatClick(MemberListItem member) {
                // The cast throws ClassCastException unless this row's model is a
                // GroupMemberModel.
                GroupMemberModel memberModel = (GroupMemberModel)member.model;
                listener.onMemberClick(memberModel);
            }

            @Override
            public void onAccept(MemberListItem applicant) {
                // Accept and deny are forwarded only for applicant rows. Taps on any other row
                // type are dropped.
                if (applicant.isApplicant()) {
                    listener.onApplicantAccept(applicant);
                }
            }

            @Override
            public void onDeny(MemberListItem applicant) {
                if (applicant.isApplicant()) {
                    listener.onApplicantReject(applicant);
                }
            }
        });

        listView.setDividerHeight(0);
        MemberSearchView searchView = new MemberSearchView(rootView.getContext());
        // The search view is added as a list header before the adapter is set, which older
        // ListView versions require. It also shifts list positions by one.
        listView.addHeaderView(searchView);
        setListAdapter(adapter);

        // Tapping the search header starts the invite flow through onInviteClick.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInviteClick();
            }
        });
        this.listener = listener;
    }

    @Override
    public void onLoadMore() {
        listener.onRefresh();
    }

    @Override
    protected boolean isSwipeRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isFooterRemovable() {
        return false;
    }

    @Override
    protected void updateLoadMoreFooter(boolean hasNext) {
        // With no next page, the footer is not removed. It stays as a 90 dp invisible, unclickable
        // spacer at the end of the list. Otherwise the base ListLayout handling applies.
        loadMoreFooter.setEndOfStream(!hasNext);
        if (!hasNext) {
            loadMoreFooter.setMinimumHeight(DisplayUtils.dpToPx(90f));
            loadMoreFooter.setVisibility(View.INVISIBLE);
            loadMoreFooter.setOnClickListener(null);
        } else {
            super.updateLoadMoreFooter(hasNext);
        }
    }

    public final void setMemberCount(GroupModel group) {
        MemberListAdapter adapter = this.adapter;
        int memberCount = group.memberCount;
        // group.memberCount goes into both the adapter's sectionCount and the MEMBER section
        // header. The header is updated only if that section exists.
        adapter.sectionCount = memberCount;
        if (adapter.sections.containsKey(MemberListItem.MemberType.MEMBER)) {
            adapter.sections.get(MemberListItem.MemberType.MEMBER).count = memberCount;
        }
    }

    @Override
    protected void onRetry() {
        listener.onLoadMore();
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    public final void removeMember(MemberListItem member) {
        int count;
        MemberListAdapter adapter = this.adapter;
        adapter.remove(new MemberListAdapter.MemberItem(member));
        MemberListItem.MemberType memberType = member.type;
        if (adapter.sections.containsKey(memberType)) {
            MemberListAdapter.SectionHeader header = adapter.sections.get(memberType);
            // The header count drops by one. For example, 3 becomes 2 and the header stays. At 1
            // the new count would be 0, so the header itself is removed.
            if ((count = header.count - 1) > 0) {
                header.count = count;
                adapter.notifyDataSetChanged();
            } else {
                adapter.remove(header);
            }
        }
        // The adapter is always notified at the end, even when the member's type has no section
        // header.
        this.adapter.notifyDataSetChanged();
    }

}

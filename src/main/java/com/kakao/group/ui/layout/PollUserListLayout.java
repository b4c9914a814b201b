/*
 * Lists the voters for one poll item. A header shows the item title, formatted as a date when the
 * item type is DATE. Tapping a voter with a user posts a profile popup event on the default
 * EventBus. Paging, pull-to-refresh and retry are forwarded to the public listener, which the
 * constructor does not set.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.PollVoterModel;
import com.kakao.group.ui.adapter.PollUserAdapter;
import com.kakao.group.util.DateUtil;

public class PollUserListLayout extends ListLayout {

    public PollUserAdapter userAdapter;
    /**
     * Must be assigned before any load-more, refresh or retry callback can run, because those
     * callbacks use it unchecked.
     */
    public PollUserListener listener;

    public PollUserListLayout(Activity activity, String title, String type) {
        super(activity, R.layout.layout_poll_user_list);

        //리스트뷰 클릭시 사용자 프로필 액션
        final View.OnClickListener onHeaderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PollVoterModel pollVoterModel = (PollVoterModel) v.getTag(R.id.tag_model);
                if (pollVoterModel.user != null) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newProfilePopupEvent(pollVoterModel.user));
                }
            }
        };

        //리스트뷰 헤더에 항목 정보 담기
        View headerView = LayoutInflater.from(activity).inflate(R.layout.view_poll_user_header, null);
        // The type is compared against the DATE item type's value; for date items, the raw title
        // is passed through DateUtil.formatDate before display.
        if (PollModel.ItemType.DATE.value.equals(type)) {
            ((TextView) headerView.findViewById(R.id.tv_poll_item_title)).setText(DateUtil.formatDate(title));
        } else {
            ((TextView) headerView.findViewById(R.id.tv_poll_item_title)).setText(title);
        }
        listView.addHeaderView(headerView);

        userAdapter = new PollUserAdapter(activity, onHeaderClickListener);
        listView.setSelector(R.drawable.rect_trans);

        setListAdapter(userAdapter);
        // Swipe refresh is enabled, because isSwipeRefreshEnabled returns true, so pull gestures
        // reach onRefresh.
        setupRefresh();
    }

    @Override
    public final void onLoadMore() {
        // The last loaded voter's pollSeq marks where the next page starts.
        PollVoterModel topItem = (PollVoterModel) userAdapter.getItem(userAdapter.getCount() - 1);
        // For example, if the last loaded voter has pollSeq 42, the listener is asked for the page
        // after 42.
        listener.onLoadMore(topItem.pollSeq);
    }

    @Override
    public final boolean hasFooter() {
        return true;
    }

    @Override
    public final boolean shouldShowEmptyView() {
        // No empty view is shown, even when the list has no voters.
        return false;
    }

    @Override
    public final boolean isSwipeRefreshEnabled() {
        return true;
    }

    @Override
    public final void onRefresh() {
        listener.onRefresh();
    }

    @Override
    public final void onRetry() {
        listener.onRetry();
    }

    public interface PollUserListener {

        void onLoadMore(long lastId);

        void onRefresh();

        void onRetry();
    }
}

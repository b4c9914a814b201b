/*
 * Lists chat rooms with pull-to-refresh and forwards taps and refresh requests to
 * ChatRoomListener. Each ChatRoomItem wraps one room model and computes up front its display name,
 * member count text, and the profile URLs of its display members. ChatRoomAdapter binds these into
 * a split cover of up to four images, a count label and a name label. Item clicks map the list
 * position back to the adapter item and pass its room model on.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.ui.view.RoundedMemberSplitCover;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomListLayout extends ListLayout {

    public ChatRoomAdapter adapter;
    private ChatRoomListener listener;

    public ChatRoomListLayout(Activity activity, final ChatRoomListener listener) {
        super(activity, R.layout.layout_ptr_list);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.label_for_chat_list_empty);

        // The adapter's items must be ChatRoomItem instances; both bindViewHolder and the click
        // handler cast to that type.
        adapter = new ChatRoomAdapter(activity);
        setListAdapter(adapter);
        listView.setSelector(R.drawable.selector_chatlist_selector);
        this.listener = listener;

        setupRefresh();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Click positions count header views, so the header count is subtracted to get
                    // the adapter index.
                    listener.onRoomClick(((ChatRoomItem) adapter.getItem(position - listView.getHeaderViewsCount())).room);
                }
            }
        });
    }

    @Override
    public final void onRefresh() {
        // A pull-to-refresh reports true to the listener, while the retry path below reports
        // false.
        listener.onRefreshChanged(true);
    }

    @Override
    protected final void onRetry() {
        listener.onRefreshChanged(false);
    }

    @Override
    protected final boolean isSwipeRefreshEnabled() {
        return true;
    }

    public interface ChatRoomListener {
        void onRoomClick(KakaoTalkChatRoomModel kakaoTalkChatRoomModel);

        void onRefreshChanged(boolean activity);
    }

    private static class ChatRoomCoverHolder {
        RoundedMemberSplitCover cover;
        TextView memberCountView;
        TextView memberNamesView;

        public ChatRoomCoverHolder(View convertView) {
            cover = (RoundedMemberSplitCover) convertView.findViewById(R.id.vw_cover);
            cover.setDefaultResId(R.drawable.talkprofile_default);
            memberCountView = (TextView) convertView.findViewById(R.id.tv_member_count);
            memberNamesView = (TextView) convertView.findViewById(R.id.tv_member_names);
        }
    }

    public static class ChatRoomAdapter extends FilterableListAdapter {

        public ChatRoomAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getLayoutId(int viewType) {
            return R.layout.view_group_list_chatroom_item;
        }

        @Override
        public final Object createViewHolder(View view, Object itemObj, int position) {
            return new ChatRoomCoverHolder(view);
        }

        @Override
        protected final void bindViewHolder(int position, Object itemObj, Object viewHolderObj) {
            ChatRoomItem item = (ChatRoomItem) itemObj;
            ChatRoomCoverHolder viewHolder = (ChatRoomCoverHolder) viewHolderObj;
            // The cover is split by the number of display members, or 1 when the room has none.
            viewHolder.cover.setNumOfSplit(item.memberCount);
            RoundedMemberSplitCover cover = viewHolder.cover;
            List<String> profileUrls = item.profileUrls;
            if (!CollectionUtils.isEmpty(profileUrls)) {
                // the cover holds at most four member images
                for (int index = 0; index < profileUrls.size() && index < 4; index++) {
                    ImageView imageView;
                    switch (index) {
                        case 0:
                            imageView = cover.firstImage;
                            break;
                        case 1:
                            imageView = cover.secondImage;
                            break;
                        case 2:
                            imageView = cover.thirdImage;
                            break;
                        default:
                            imageView = cover.fourthImage;
                            break;
                    }
                    ImageLoader.loadImage(profileUrls.get(index), imageView, cover.defaultResId);
                }
            }
            // INVISIBLE keeps the label's space in the row. The label is hidden for fewer than two
            // display members, and its text is the room's own member count, not the number of
            // display members.
            viewHolder.memberCountView.setVisibility(item.memberCount < 2 ? View.INVISIBLE : View.VISIBLE);
            viewHolder.memberCountView.setText("" + item.memberCountText);
            viewHolder.memberNamesView.setText(item.name);
        }
    }

    public static class ChatRoomItem {
        String name;
        /**
         * Stays 1 and profileUrls stays null when the room has no display members, so binding
         * loads no images.
         */
        int memberCount  = 1;
        long roomId;
        String memberCountText;
        ArrayList<String> profileUrls = null;
        KakaoTalkChatRoomModel room;

        public ChatRoomItem(KakaoTalkChatRoomModel m) {
            room = m;
            roomId = m.id;
            name = m.getDisplayName();
            memberCountText = "" + m.memberCount;
            final List<TalkUserModel> members = m.displayMembers;
            if (!CollectionUtils.isEmpty(members)) {
                memberCount = members.size();
                // One URL per display member, in the same order; the adapter uses at most the
                // first four.
                profileUrls = new ArrayList<String>(members.size());
                for (TalkUserModel u : members) {
                    profileUrls.add(u.profileImageUrl);
                }
            }
        }
    }
}

/*
 * Shows the list of chat rooms using the list and empty views inherited from ListLayout. A
 * ChatRoomAdapter supplies the rows and also handles item clicks and long clicks, and it receives
 * the ChatRoomListListener passed in. The empty state gets its own icon, text and top margins, and
 * swipe refresh is reported as off.
 */
package com.kakao.group.chat.ui.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.chat.ui.adapter.ChatRoomAdapter;
import com.kakao.group.ui.layout.ListLayout;

public class ChatRoomListView extends ListLayout {

    /**
     * Callbacks for a tapped or long-pressed room. The listener is passed to the adapter, which is
     * also registered as the list's click handler.
     */
    public interface ChatRoomListListener {

        void onLogClicked(ChatRoom chatRoom);

        void onLogLongClicked(ChatRoom chatRoom);

    }

    public final ChatRoomAdapter adapter;

    private final ChatRoomListListener listener;

    public ChatRoomListView(Context context, ChatRoomListListener listener) {
        super(context, R.layout.layout_basic_list);
        this.listener = listener;

        this.adapter = new ChatRoomAdapter(context, listener);
        listView.setAdapter(adapter);
        // One adapter object serves as data source, click handler and long-click handler, so
        // replacing it means re-registering all three.
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
        listView.setDividerHeight(0);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        ImageView imageEmpty = ((ImageView) emptyView.findViewById(R.id.iv_empty));
        // The cast requires the empty icon's parent to give it margin layout params. The margin
        // comes from a dimension resource in pixels and only takes effect once the params are set
        // back.
        ViewGroup.MarginLayoutParams paramsImage = ((ViewGroup.MarginLayoutParams)imageEmpty.getLayoutParams());
        paramsImage.topMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.chat_room_list_empty_view_icon_top_margin);
        imageEmpty.setLayoutParams(paramsImage);
        imageEmpty.setImageResource(R.drawable.icon_chat_start_list);

        TextView tvEmpty = ((TextView) emptyView.findViewById(R.id.tv_empty));
        ViewGroup.MarginLayoutParams paramsText = ((ViewGroup.MarginLayoutParams)tvEmpty.getLayoutParams());
        paramsText.topMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.chat_room_list_empty_view_text_top_margin);
        tvEmpty.setLayoutParams(paramsText);
        tvEmpty.setText(R.string.desc_for_empty_chatroom_list);
    }

    /**
     * Overrides ListLayout's setting so that this list always reports swipe refresh as disabled.
     */
    @Override
    public final boolean isSwipeRefreshEnabled() {
        return false;
    }

}

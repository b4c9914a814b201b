package com.kakao.group.chat.ui.callback;

import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.loco.services.carriage.model.CarriageUser;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.FeedType;

/**
 * A member joined or left the room: one line naming them.
 */
public class FeedChatLogHolder implements ChatLogRenderer {
    private final TextView feedText;

    public FeedChatLogHolder(View view) {
        feedText = (TextView) view.findViewById(R.id.tv_feed);
    }

    @Override
    public void bind(ChatItem item) {
        render(item);
    }

    @Override
    public void render(ChatItem item) {
        ChatFeed feed = ((ChatLogItem) item).getFeed();
        if (feed == null) {
            feedText.setText(null);
            return;
        }
        StringBuilder names = new StringBuilder();
        CarriageUser[] users = feed.members != null ? feed.members
                : feed.member != null ? new CarriageUser[]{feed.member} : new CarriageUser[0];
        for (CarriageUser user : users) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(user.nickName);
        }
        boolean left = feed.feedType == FeedType.LEAVED || feed.feedType == FeedType.GROUP_LEAVED;
        feedText.setText(feedText.getContext().getString(left ? R.string.chat_feed_left : R.string.chat_feed_joined, names));
    }
}

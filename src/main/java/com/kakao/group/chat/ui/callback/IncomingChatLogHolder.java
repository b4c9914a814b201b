package com.kakao.group.chat.ui.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.managers.watermark.WatermarkManager;
import com.kakao.group.chat.members.ChatMemberCache;
import com.kakao.group.chat.model.ChatMember;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.util.ImageLoader;

import java.text.DateFormat;

/**
 * A log from another member: the inner renderer draws the content, this adds the author's name and
 * picture, the time and the number of members who have not read it yet.
 */
public class IncomingChatLogHolder implements ChatLogRenderer, ReadStateUpdatable {
    private final WatermarkManager watermarkManager;
    private final ChatLogRenderer content;
    private final ImageView profileImage;
    private final TextView nameText;
    private final TextView timeText;
    private final TextView unreadCountText;

    public IncomingChatLogHolder(View view, WatermarkManager watermarkManager, ChatLogRenderer content) {
        this.watermarkManager = watermarkManager;
        this.content = content;
        profileImage = (ImageView) view.findViewById(R.id.iv_profile);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        unreadCountText = (TextView) view.findViewById(R.id.tv_unread_count);
    }

    @Override
    public void bind(ChatItem item) {
        content.bind(item);
        renderAuthor((ChatLogItem) item);
    }

    @Override
    public void render(ChatItem item) {
        content.render(item);
        renderAuthor((ChatLogItem) item);
    }

    @Override
    public void update(ChatLogItem chatLog) {
        OutgoingChatLogHolder.showUnreadCount(unreadCountText, watermarkManager, chatLog);
    }

    private void renderAuthor(ChatLogItem chatLog) {
        ChatMember member = ChatMemberCache.getInstance().getMember(chatLog.chatId, chatLog.authorId);
        nameText.setText(member.name);
        ImageLoader.loadProfileWithDefault(member.profileUrl, profileImage, R.drawable.profile_default_alpha);
        timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(chatLog.sentAt.getTime()));
        OutgoingChatLogHolder.showUnreadCount(unreadCountText, watermarkManager, chatLog);
    }
}

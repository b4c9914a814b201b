/*
 * Maps each chat row kind to its layouts. layoutRes is the outer container layout.
 * messageLayoutRes is the inner message layout, or 0 when the kind has none. Sticker-with-text and
 * text kinds share the text message layout inside different containers.
 */
package com.kakao.group.chat.model.item;

import com.kakao.group.R;

public enum ChatItemViewType {
    DATE_DIVIDER(R.layout.view_chat_log_date_divider),
    BOOKMARK(R.layout.view_chat_log_bookmark),
    FEED(R.layout.view_chat_log_feed),
    TEXT_ME(R.layout.view_chat_log_bubble_container_me, R.layout.view_chat_log_msg_text),
    TEXT_OTHERS(R.layout.view_chat_log_bubble_container_others, R.layout.view_chat_log_msg_text),
    STICKER_WITH_MSG_ME(R.layout.view_chat_log_sticker_with_bubble_container_me, R.layout.view_chat_log_msg_text),
    STICKER_WITH_MSG_OTHERS(R.layout.view_chat_log_sticker_with_bubble_container_others, R.layout.view_chat_log_msg_text),
    STICKER_ONLY_ME(R.layout.view_chat_log_sticker_only_me),
    STICKER_ONLY_OTHERS(R.layout.view_chat_log_sticker_only_others),
    IMAGE_ME(R.layout.view_chat_log_photo_me),
    IMAGE_OTHERS(R.layout.view_chat_log_photo_others),
    UNKNOWN_ME(R.layout.view_chat_log_bubble_container_me, R.layout.view_chat_log_msg_unknown),
    UNKNOWN_OTHERS(R.layout.view_chat_log_bubble_container_others, R.layout.view_chat_log_msg_unknown),
    LOSS(R.layout.view_chat_log_loss),
    /**
     * COUNT has no layouts; both fields are 0. Its ordinal, 14, equals the number of constants
     * declared before it.
     */
    COUNT,;

    public final int layoutRes;
    public final int messageLayoutRes;

    /**
     * Leaves layoutRes and messageLayoutRes at 0.
     */
    ChatItemViewType() {
        this(0);
    }

    ChatItemViewType(int layoutRes) {
        this(layoutRes, 0);
    }

    ChatItemViewType(int layoutRes, int messageLayoutRes) {
        this.layoutRes = layoutRes;
        this.messageLayoutRes = messageLayoutRes;
    }
}

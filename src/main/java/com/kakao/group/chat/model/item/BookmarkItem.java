/*
 * Chat list entry that carries only the BOOKMARK view type.
 */
package com.kakao.group.chat.model.item;

// plain model
public class BookmarkItem extends ChatItem {
    public BookmarkItem() {
        super(ChatItemViewType.BOOKMARK);
    }
}

/*
 * Chat list entry that carries only the LOSS view type.
 */
package com.kakao.group.chat.model.item;

// plain model
public class LossItem extends ChatItem {
    public LossItem() {
        super(ChatItemViewType.LOSS);
    }
}

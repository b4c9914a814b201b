/*
 * Applies a block-status response to a GroupMemberProfileActivity when run: the response's blocked
 * flag is stored in the activity's directChatBlocked field and then passed to the content layout
 * so the block menu item matches it.
 */
package com.kakao.group.ui.activity.popup;

import com.kakao.loco.services.carriage.chat.request.GroupIsBlocked;

final class BlockStateUpdater implements Runnable {
    private final GroupMemberProfileActivity owner;
    private final GroupIsBlocked.GroupIsBlockedResponse blocked;

    private BlockStateUpdater(GroupMemberProfileActivity owner, GroupIsBlocked.GroupIsBlockedResponse blocked) {
        this.owner = owner;
        this.blocked = blocked;
    }

    @Override
    public final void run() {
        owner.directChatBlocked = blocked.blocked;
        owner.contentLayout.updateBlockMenuItem(blocked.blocked);
    }

    public static Runnable create(GroupMemberProfileActivity owner, GroupIsBlocked.GroupIsBlockedResponse response) {
        return new BlockStateUpdater(owner, response);
    }
}

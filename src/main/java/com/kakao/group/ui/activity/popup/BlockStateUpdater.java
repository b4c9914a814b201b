package com.kakao.group.ui.activity.popup;

import com.kakao.loco.services.carriage.chat.request.GroupIsBlocked;

/**
 * Copies the blocked flag from a GroupIsBlocked response into the profile activity's field and its
 * layout together, so the two stay in sync.
 */
final class BlockStateUpdater implements Runnable {
    private final GroupMemberProfileActivity$4 owner;
    private final GroupIsBlocked.GroupIsBlockedResponse blocked;

    private BlockStateUpdater(GroupMemberProfileActivity$4 owner, GroupIsBlocked.GroupIsBlockedResponse blocked) {
        this.owner = owner;
        this.blocked = blocked;
    }

    @Override
    public final void run() {
        owner.profileActivity.directChatBlocked = blocked.blocked;
        owner.profileActivity.layout.setBlocked(blocked.blocked);
    }

    public static Runnable create(GroupMemberProfileActivity$4 owner, GroupIsBlocked.GroupIsBlockedResponse response) {
        return new BlockStateUpdater(owner, response);
    }
}

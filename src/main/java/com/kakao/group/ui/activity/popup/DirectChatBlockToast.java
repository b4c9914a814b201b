/*
 * When run, shows a toast for the new direct-chat block state, records that state in the
 * activity's directChatBlocked field and refreshes the block menu item from the field just
 * written.
 */
package com.kakao.group.ui.activity.popup;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;

final class DirectChatBlockToast implements Runnable {
    private final GroupMemberProfileActivity owner;
    private final boolean enabled;

    @Override
    public final void run() {
        // enabled true picks the blocked message, false the unblocked one.
        DialogHelper.showToast(enabled ? R.string.toast_for_direct_chat_blocked : R.string.toast_for_direct_chat_unblocked);
        owner.directChatBlocked = enabled;
        owner.contentLayout.updateBlockMenuItem(owner.directChatBlocked);
    }

    private DirectChatBlockToast(GroupMemberProfileActivity owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    public static Runnable create(GroupMemberProfileActivity owner, boolean enabled) {
        return new DirectChatBlockToast(owner, enabled);
    }
}

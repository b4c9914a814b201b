/*
 * Turns the result of an invite-picker activity into a callback. It accepts only results that
 * match its own request code, carry RESULT_OK and have an intent, then gunzips a chat-room id and
 * a comma-separated user id list from byte-array extras. A chat-room id takes priority over user
 * ids, and when neither yields anything a failure toast is shown. Listeners in this package read
 * inviteType and requestCode to launch the picker.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.GzipUtils;
import com.kakao.group.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class InviteResultHandler {
    final int inviteType;
    final int requestCode;
    private final InviteResultListener listener;
    private final String talkVersion = "4.0.2";

    public InviteResultHandler(int inviteType, int requestCode, InviteResultListener listener) {
        this.inviteType = inviteType;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    /**
     * 초대받은 멤버 아이디를 리스너에게 전달하는 기능을 한다.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns false for results that are not its own so the caller can pass them on; every
        // accepted result returns true, even one that ends in the toast.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || intent == null) {
            return false;
        }
        String[] userIds = null;
        String chatRoomId = null;
        try {
            if (intent.hasExtra("EXTRA_USER_IDS")) {
                userIds = GzipUtils.gunzipToString(intent.getByteArrayExtra("EXTRA_USER_IDS")).split(",");
            }
            if (intent.hasExtra("EXTRA_CHATROOM_ID")) {
                chatRoomId = GzipUtils.gunzipToString(intent.getByteArrayExtra("EXTRA_CHATROOM_ID"));
            }
        } catch (Exception e) {
            // A decode failure is logged and leaves that value null, so the code falls through to
            // the user ids or to the toast.
            Logger.error(e);
        }

        if (!TextUtils.isEmpty(chatRoomId)) {
            listener.onChatRoomSelected(chatRoomId);
        } else if (userIds != null && userIds.length > 0) {
            List<Integer> ids = new ArrayList<Integer>(0);

            for (int i = 0; i < userIds.length; i++) {
                String id = userIds[i];
                // Entries that are not all digits are dropped; for example "12,ab,34" gives [12,
                // 34], and an empty entry from ",," is skipped because isDigits rejects the empty
                // string.
                if (id != null && org.apache.commons.lang3.math.NumberUtils.isDigits(id)) {
                    ids.add(Integer.valueOf(userIds[i]));
                }
            }
            // The list may be empty when no entry is numeric, and the listener is still called
            // with it.
            listener.onUserIdsSelected(ids);
        } else {
            DialogHelper.showToast(R.string.toast_for_failed_invite_member);
        }
        return true;
    }

    public interface InviteResultListener {
        void onUserIdsSelected(List<Integer> friendIds);

        void onChatRoomSelected(String chatRoomId);
    }

}

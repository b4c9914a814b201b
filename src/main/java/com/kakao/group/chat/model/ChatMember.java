/*
 * Models one chat participant. A member can be built in three ways: from a cursor row whose
 * columns follow COLUMNS, from the carriage service's ChatMember model, or as the shared UNKNOWN
 * placeholder. Equality compares name, profile URL and both role flags, and also accepts the
 * carriage model directly, so a local member can be matched against a server member without
 * converting it.
 */
package com.kakao.group.chat.model;

import android.database.Cursor;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.cache.reader.CursorReader;
import com.kakao.group.util.StringUtils;

public class ChatMember {

    public String name;
    public String profileUrl;

    public boolean host;
    public boolean subOps;

    public ChatMember(String name, String profileUrl, boolean host, boolean subOps) {
        this.name = name;
        this.profileUrl = profileUrl;
        this.host = host;
        this.subOps = subOps;
    }

    /**
     * Column order must match the indexes READER uses: 0 name, 1 profile_url, 2 is_host, 3
     * sub_ops.
     */
    public static final String[] COLUMNS = {"name", "profile_url", "is_host", "sub_ops"};

    public static final CursorReader<ChatMember> READER = new CursorReader<ChatMember>() {
        @Override
        public ChatMember read(Cursor cursor) {
            // Any nonzero integer in is_host or sub_ops becomes true, for example 1 → true and 0 →
            // false.
            return new ChatMember(cursor.getString(0), cursor.getString(1), cursor.getInt(2) != 0, cursor.getInt(3) != 0);
        }
    };

    public static ChatMember fromModel(final com.kakao.loco.services.carriage.model.ChatMember chatMember) {
        return new ChatMember(chatMember.nickName, chatMember.profileImageUrl, chatMember.host, chatMember.subOps);
    }

    /**
     * Built when the class loads, so GlobalApplication.getInstance() must already return the
     * application before ChatMember is first touched.
     */
    public static final ChatMember UNKNOWN = new ChatMember(
            GlobalApplication.getInstance().getString(R.string.chat_label_for_unknown_user), null, false, false);

    public static ChatMember getUnknown() {
        return UNKNOWN;
    }

    @Override
    public boolean equals(Object o) {
        // A carriage-model member counts as equal when its nickName and profileImageUrl match this
        // member's name and profileUrl and both flags agree, so no conversion is needed to
        // compare.
        if (o instanceof com.kakao.loco.services.carriage.model.ChatMember) {
            com.kakao.loco.services.carriage.model.ChatMember chatMember = (com.kakao.loco.services.carriage.model.ChatMember) o;
            return StringUtils.isSameText(name, chatMember.nickName) //
                    && StringUtils.isSameText(profileUrl, chatMember.profileImageUrl) //
                    && host == chatMember.host //
                    && subOps == chatMember.subOps;
        }
        else if (o instanceof ChatMember) {
            ChatMember chatMember = (ChatMember) o;
            return StringUtils.isSameText(name, chatMember.name) //
                    && StringUtils.isSameText(profileUrl, chatMember.profileUrl) //
                    && host == chatMember.host //
                    && subOps == chatMember.subOps;
        }
        else {
            // Null and every other type end up in Object.equals, which here is true only for the
            // same instance.
            return super.equals(o);
        }
    }

}

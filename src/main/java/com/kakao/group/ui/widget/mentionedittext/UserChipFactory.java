/*
 * Wraps each MentionEntry in a new UserMentionChip with one fixed color, so every chip it makes
 * looks the same.
 */
package com.kakao.group.ui.widget.mentionedittext;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class UserChipFactory implements MentionConverter {

    private final Context context;
    private final TextView textView;

    public UserChipFactory(final Context context, final TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public final MentionChip convert(final MentionEntry entry) {
        MentionChip chip = null;

        // Parsed again on every call, and the result does not vary.
        int color = Color.parseColor("#6d89cf");
        chip = new UserMentionChip(entry, color);
        return chip;
    }

}

/*
 * A background-colour span that marks mention text and carries its MentionEntry; its type is
 * always "user" and its identity is the entry's id.
 */
package com.kakao.group.ui.widget.mentionedittext;

import android.text.style.BackgroundColorSpan;

public class BgColorMentionChip extends BackgroundColorSpan implements MentionChip {
    private final MentionEntry entry;

    public BgColorMentionChip(final MentionEntry entry, final int colorFrom) {
        super(colorFrom);
        this.entry = entry;
    }

    @Override
    public final MentionEntry getEntry() {
        return this.entry;
    }

    @Override
    public final String getType() {
        return "user";
    }

    @Override
    public final Long getIdentity() {
        return this.entry.getId();
    }
}

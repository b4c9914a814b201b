/*
 * Turns each MentionEntry into a BgColorMentionChip carrying the single color given to the
 * constructor.
 */
package com.kakao.group.ui.widget.mentionedittext;

public class BgColorChipFactory implements MentionConverter {
    private int color;

    public BgColorChipFactory(int color) {
        this.color = color;
    }

    @Override
    public final MentionChip convert(MentionEntry entry) {
        return new BgColorMentionChip(entry, color);
    }
}

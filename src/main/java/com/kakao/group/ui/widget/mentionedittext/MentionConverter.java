/*
 * Converts a MentionEntry into a MentionChip through its single method.
 */
package com.kakao.group.ui.widget.mentionedittext;

public interface MentionConverter {

    MentionChip convert(MentionEntry entry);

}

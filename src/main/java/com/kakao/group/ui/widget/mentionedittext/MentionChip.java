/*
 * Span placed over each mention in the text, exposing its entry.
 */
package com.kakao.group.ui.widget.mentionedittext;

public interface MentionChip extends TypedIdentity<Long> {
    MentionEntry getEntry();
}

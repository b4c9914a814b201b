package com.kakao.group.ui.widget.mentionedittext;

/**
 * An id paired with a type string that names its kind, such as "user".
 */
public interface TypedIdentity<T> {
    /**
     * Not getId: ClickableSpan, which UserMentionChip extends, has its own int getId().
     */
    T getIdentity();

    String getType();
}

package com.kakao.group.ui.widget.mentionedittext;

/**
 * An id paired with a type string that names its kind, such as "user".
 */
public interface TypedIdentity<T> {
    T getId();

    String getType();
}

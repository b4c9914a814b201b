package com.kakao.group.ui.d;

/**
 * This type carries no state. Instances differ only by identity and type.
 */
public class TabEventPlaceholder {

}

/*
 * Empty class: it declares no fields or methods, so instances carry no data.
 */
package com.kakao.group.ui.event;

public class TabEventPlaceholder {

}

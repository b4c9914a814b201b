/*
 * Holds one loaded filter's id and display alias, defaulting to the original filter.
 */
package com.kakao.group.filter;

public class FilterInfo {
    String filterId = FilterType.ORIGINAL.filterId;
    String alias;
}

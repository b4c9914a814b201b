/*
 * Wraps a single ActivityModel in one public field, with no behaviour of its own.
 */
package com.kakao.group.model;

public class ActivityWrapperModel implements ModelMarker {
    public ActivityModel activity;
}

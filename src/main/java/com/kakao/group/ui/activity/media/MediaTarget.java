/*
 * Lists the two image targets; ProfileCropActivity picks its crop overlay shape from this value.
 */
package com.kakao.group.ui.activity.media;

public enum MediaTarget {
    GROUP_COVER, PROFILE;
}

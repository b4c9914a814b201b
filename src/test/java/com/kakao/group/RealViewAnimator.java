package com.kakao.group;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the device run the framework's own ViewAnimator, as a phone does: Robolectric's ShadowViewAnimator keeps the
 * shown child apart from the framework's and does not wrap an index past the last child, so a ViewFlipper's first
 * page, added at index 0, was hidden (the emoticon store's detail drew blank). Named in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}

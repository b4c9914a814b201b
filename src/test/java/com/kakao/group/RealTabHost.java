package com.kakao.group;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the device run the framework's own TabHost, as a phone does: Robolectric's ShadowTabHost keeps the tab specs
 * in a list of its own and never puts their indicators in the TabWidget, so the tabs could not be seen or tapped.
 * Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The framework's own TabSpec, whose indicator and content TabHost.addTab makes. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

/*
 * Owner of tasks, with a string id matched against task events and its hosting activity.
 */
package com.kakao.group.ui.activity.base;

import android.app.Activity;

public interface TaskContainer {
    String getTaskContainerId();
    Activity getHostActivity();
}

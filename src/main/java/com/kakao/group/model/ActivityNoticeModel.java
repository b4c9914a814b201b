/*
 * Notice model that wraps a single activity.
 */
package com.kakao.group.model;

public class ActivityNoticeModel extends BaseModel {

    public ActivityModel activity;

}

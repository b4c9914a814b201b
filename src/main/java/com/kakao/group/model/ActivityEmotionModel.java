/*
 * A Parcel-serialisable emotion record that adds an activity id to ReactableModel.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class ActivityEmotionModel extends ReactableModel {
    public String activityId;
}

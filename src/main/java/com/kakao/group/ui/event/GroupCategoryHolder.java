/*
 * Immutable wrapper carrying one GroupCategoryModel, set once in the constructor.
 */
package com.kakao.group.ui.event;

import com.kakao.group.model.GroupCategoryModel;

public class GroupCategoryHolder {

    public final GroupCategoryModel category;

    public GroupCategoryHolder(GroupCategoryModel category) {
        this.category = category;
    }
}

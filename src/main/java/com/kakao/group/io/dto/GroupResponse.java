/*
 * Response that holds a group and whether push is on for it.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.BaseModel;
import com.kakao.group.model.GroupModel;

public class GroupResponse extends BaseModel {
    public GroupModel group;
    public boolean pushOn;
}

/*
 * One page of a group's media items, with the group and a hasMore flag.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.GroupModel;
import com.kakao.group.model.MediaModel;

import java.util.List;

public class MediaResponse {
    public boolean hasMore;
    public GroupModel group;
    public List<MediaModel> media;
}

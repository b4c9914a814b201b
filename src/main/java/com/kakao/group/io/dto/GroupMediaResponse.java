/*
 * Holds albums, media, a paging flag, a total media count, a last-updated string and a group; both
 * lists start empty, so they are not null unless reassigned.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.KeepModel;
import com.kakao.group.model.MediaModel;

import java.util.ArrayList;

public class GroupMediaResponse implements KeepModel {
    public ArrayList<AlbumModel> albums = new ArrayList<>();
    public ArrayList<MediaModel> media = new ArrayList<>();
    public boolean hasMore;
    public int mediaTotalCount;
    public String mediaLastUpdatedAt;
    public GroupModel group;
}

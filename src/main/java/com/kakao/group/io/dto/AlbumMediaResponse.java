/*
 * Holds an album, one album media item and a group, with @Parcel so AlbumMediaResponse$$Parcelable
 * writes and reads these three fields in that order.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.KeepModel;

import org.parceler.Parcel;

@Parcel
public class AlbumMediaResponse implements KeepModel {
    public AlbumModel album;
    public AlbumMediaModel albumMedia;
    public GroupModel group;
}

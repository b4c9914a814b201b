/*
 * Holds an album revision string and a list of AlbumMediaModel items, with @Parcel so
 * AlbumMediaPostResponse$$Parcelable can carry it through a Parcel.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.KeepModel;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class AlbumMediaPostResponse implements KeepModel {
    public String albumRevisionNo;
    public ArrayList<AlbumMediaModel> albumMedia;
}

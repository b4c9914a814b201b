/*
 * Holds one music track's details for attachment, plus the application it belongs to, which
 * Jackson skips but the Parcel wrapper still copies.
 */
package com.kakao.group.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.parceler.Parcel;

@Parcel
public class MusicModel implements ModelMarker {
    public String len;
    public String title;
    public String artist;
    public int trackId;
    public String albumImage;
    public String albumTitle;
    public String actionUrl;
    public String albumThumbnailImage;

    // JSON 변환에서 제외됨
    @JsonIgnore
    public ApplicationModel application;

    public void setApplication(ApplicationModel application) {
        this.application = application;
    }

}

package com.kakao.group.model;

import org.parceler.Parcel;

/**
 * A recorded audio clip to attach to a new post: its local file and its length in milliseconds.
 */
@Parcel
public class AudioPostingModel implements ModelMarker {
    String path;
    long duration;

    public AudioPostingModel() {
    }

    public AudioPostingModel(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}

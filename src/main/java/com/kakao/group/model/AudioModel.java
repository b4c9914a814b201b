/*
 * Holds an audio attachment's download URL, duration and size; all three are readable through
 * getters but set only within the package.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class AudioModel implements ModelMarker {
    String download_url;
    long duration;
    long size;

    public String getDownloadUrl() {
        return this.download_url;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getSize() {
        return this.size;
    }
}

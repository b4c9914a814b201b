package com.kakao.group.ui.widget.mentionedittext;

import android.net.Uri;

import org.parceler.Parcel;

/**
 * A member that can be mentioned: id, name and profile image (null when unknown).
 */
@Parcel
public class MentionEntry {
    long id;
    String name;
    Uri profileImageUri;

    MentionEntry() {
    }

    public MentionEntry(long id, String name, Uri profileImageUri) {
        this.id = id;
        this.name = name;
        this.profileImageUri = profileImageUri;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfileImageUri() {
        return profileImageUri;
    }

    /**
     * The text a mention chip shows: "@" and the name.
     */
    public String getSpanModifiedName() {
        return "@" + name;
    }
}

/*
 * Holds one chat participant and defines its sort order. compareTo sorts by nickname ascending
 * and, for equal nicknames, by id descending. With ids 3 and 5, the participant with id 3 gets 5 -
 * 3 = 2, a positive result, so id 5 sorts first.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class TalkUserModel implements ModelMarker, Comparable<TalkUserModel> {
    public boolean isHost = false;
    public String nickname;
    public int id;
    public String type;
    public int userId;
    public String profileImageUrl;

    /* METHODS */

    @Override
    public String toString() {
        return "TalkUserModel [id=" + id + ", userId=" + userId + ", nickname=" + nickname + ", profileImageUrl=" + profileImageUrl + "]";
    }

    @Override
    public int compareTo(TalkUserModel another) {
        if (!nickname.equals(another.nickname)) {
            return nickname.compareTo(another.nickname);
        } else {
            return another.id - id;
        }
    };
}

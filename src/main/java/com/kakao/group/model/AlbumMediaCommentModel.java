/*
 * A comment on an album media item whose text is held as a list of decorators; equality, hashing
 * and ordering all rest on id alone.
 */
package com.kakao.group.model;

import java.util.ArrayList;
import java.util.List;

import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcel;

@Parcel
public class AlbumMediaCommentModel implements ModelMarker, Comparable<AlbumMediaCommentModel> {

    public List<DecoratorModel> decorators = new ArrayList<>();
    public long id;
    public GroupMemberModel writer;
    public String createdAt;

    /**
     * Concatenates the text of every decorator that is not a sticker, so [text "Hi", sticker, text
     * "!"] gives "Hi!". A list that CollectionUtils reports as empty returns "".
     */
    public String getRawText() {
        if (CollectionUtils.isEmpty(decorators)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (DecoratorModel decoratorModel : decorators) {
            if (!decoratorModel.isStickerType()) {
                sb.append(decoratorModel.text);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlbumMediaCommentModel)) return false;

        AlbumMediaCommentModel that = (AlbumMediaCommentModel) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, which keeps hashCode
        // consistent with the id-only equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int compareTo(AlbumMediaCommentModel another) {
        // Comparing instead of subtracting avoids int overflow on large ids. Ids 5 and 7 give -1,
        // so sorting is by ascending id.
        if (id < another.id) {
            return -1;
        } else if (id == another.id) {
            return 0;
        } else {
            return 1;
        }
    }
}

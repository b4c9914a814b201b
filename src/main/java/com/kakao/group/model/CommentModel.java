/*
 * Holds one comment: its id, writer, timestamp string, media URLs, a permission bit mask and a
 * list of text, user and sticker decorators. getRawText joins the decorators' text, and the static
 * can* helpers each test one bit of a permission value. Equality, hashing and ordering all use id
 * alone.
 */
package com.kakao.group.model;

import java.util.ArrayList;
import java.util.List;

import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcel;

@Parcel
public class CommentModel implements ModelMarker, Comparable<CommentModel> {

    public long id;
    public GroupMemberModel writer;
    public String createdAt;
    /**
     * Starts as an empty list, though the parcel reader can set it to null.
     */
    public List<DecoratorModel> decorators = new ArrayList<DecoratorModel>();
    // bit flags: MEDIA_PERMISSION_REPORT, MEDIA_PERMISSION_SAVE, MEDIA_PERMISSION_SHARE
    public int permission;

    public String mediumUrl;
    public String largeUrl;
    public String originalUrl;

    public static final int MEDIA_PERMISSION_REPORT = 1 << 0;
    public static final int MEDIA_PERMISSION_SAVE = 1 << 1;
    public static final int MEDIA_PERMISSION_SHARE = 1 << 2;

    /**
     * Sticker decorators are skipped, so a comment made only of stickers yields an empty string,
     * as does a null or empty list.
     */
    public String getRawText() {
        if (CollectionUtils.isEmpty(decorators)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (DecoratorModel decorator : decorators) {
                if (!decorator.isStickerType()) {
                    sb.append(decorator.text);
                }
            }
            return sb.toString();
        }
    }

    /**
     * For permission 5 (REPORT | SHARE), canReport and canShare return true and canSave returns
     * false.
     */
    public static boolean canReport(int mediaPermission) {
        return (mediaPermission & MEDIA_PERMISSION_REPORT) != 0;
    }

    public static boolean canSave(int mediaPermission) {
        return (mediaPermission & MEDIA_PERMISSION_SAVE) != 0;
    }

    public static boolean canShare(int mediaPermission) {
        return (mediaPermission & MEDIA_PERMISSION_SHARE) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommentModel)) return false;

        CommentModel that = (CommentModel) o;

        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits into the lower ones, so ids that differ only in their high bits
        // still hash apart.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int compareTo(CommentModel another) {
        // Explicit comparisons avoid the overflow that subtracting two longs could cause.
        if (id < another.id) {
            return -1;
        } else if (id == another.id) {
            return 0;
        } else {
            return 1;
        }
    }

}

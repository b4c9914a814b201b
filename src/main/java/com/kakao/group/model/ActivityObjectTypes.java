/*
 * Holds the set of content kinds an activity carries and converts it to and from a comma-separated
 * string of ContentType names. Jackson uses valueOf and toJsonValue, and the Parcelable methods
 * reuse the same string, so JSON and parcels share one format. Queries such as has, isOnly and
 * hasMultiple read the EnumSet directly.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.EnumSet;

public class ActivityObjectTypes implements Parcelable {
    /**
     * The shared instance returned by empty(). Its types set is public and mutable, so every
     * holder of EMPTY sees any change made to it.
     */
    private static final ActivityObjectTypes EMPTY = new ActivityObjectTypes();

    public final EnumSet<ContentType> types = EnumSet.noneOf(ContentType.class);

    private ActivityObjectTypes() {
    }

    public static final Parcelable.Creator<ActivityObjectTypes> CREATOR = new Parcelable.Creator<ActivityObjectTypes>() {
        @Override
        public ActivityObjectTypes createFromParcel(Parcel source) {
            return ActivityObjectTypes.valueOf(source.readString());
        }

        @Override
        public ActivityObjectTypes[] newArray(int size) {
            return new ActivityObjectTypes[size];
        }
    };

    public final boolean isOnly(ContentType objectType) {
        return types.size() == 1 && types.contains(objectType);
    }

    public final boolean has(ContentType objectType) {
        return types.contains(objectType);
    }

    @JsonValue
    public String toJsonValue() {
        StringBuilder sb = new StringBuilder();
        // EnumSet iterates in declaration order, so the same set always produces the same string
        // whatever order the names arrived in.
        for (ContentType contentType : types) {
            if (sb.length() != 0) {
                sb.append(',');
            }

            sb.append(contentType.name());
        }

        return sb.toString();
    }

    /**
     * A null or empty input gives an empty set, and names that are not ContentType constants are
     * skipped through the caught exception. StringUtils.split merges adjacent separators, so
     * "IMAGE,,VIDEO" yields two types, but names are not trimmed, so " IMAGE" is skipped.
     */
    @JsonCreator
    public static ActivityObjectTypes valueOf(String csvType) {
        ActivityObjectTypes activityObjectTypes = new ActivityObjectTypes();
        if (!TextUtils.isEmpty(csvType)) {
            for (String typeName : org.apache.commons.lang3.StringUtils.split(csvType, ',')) {
                try {
                    ContentType type = ContentType.valueOf(typeName);
                    if (type != null) {
                        activityObjectTypes.types.add(type);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        return activityObjectTypes;
    }

    public static ActivityObjectTypes empty() {
        return EMPTY;
    }

    public static ActivityObjectTypes create() {
        return new ActivityObjectTypes();
    }

    public final boolean hasMultiple() {
        return types.size() > 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads this string back through valueOf, so an empty set comes back as a new
        // empty instance rather than EMPTY.
        dest.writeString(toJsonValue());
    }
}

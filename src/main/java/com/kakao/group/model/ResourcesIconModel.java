/*
 * Describes an icon by id, full image URL and thumbnail URL, and can produce a new instance
 * holding the same three values.
 */
package com.kakao.group.model;

import java.io.Serializable;

public class ResourcesIconModel extends BaseModel implements Serializable, Cloneable {
    public String id;
    public String iconUrl;
    public String thumbnailUrl;

    /**
     * Uses the icon URL as the thumbnail as well, so both URLs are equal.
     */
    public ResourcesIconModel(String id, String iconUrl) {
        this(id, iconUrl, iconUrl);
    }

    public ResourcesIconModel(String id, String iconUrl, String thumbnailUrl) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public ResourcesIconModel copy() {
        return new ResourcesIconModel(this.id, this.iconUrl, this.thumbnailUrl);
    }
}

/*
 * A mutable ItemInfo. The copy constructor takes twelve of the source's fields, and the setters
 * then change them in place. itemId, iconOnUrl and the cached resource list start empty in the
 * copy, because the constructor does not pass them.
 */
package com.kakao.digital_item.model;

public final class EditableItemInfo extends ItemInfo {
    public EditableItemInfo() {}

    public EditableItemInfo(final ItemInfo info) {
        super(info.name, info.title, info.imageUrl, info.version, info.iconUrl, info.embedded, info.expiredAt, info.expired, info.updated, info.purchasable, info.resourceCount, info.resourceType);
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setVersion(final String version) {
        this.version = version;
    }

    public final void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setExpiredAt(final long expiredAt) {
        this.expiredAt = expiredAt;
    }

    /**
     * No setter clears expired, so once this runs, isDownloadable returns false for this instance.
     */
    public final void markExpired() {
        this.expired = true;
    }

    public final void setUpdated(final boolean updated) {
        this.updated = updated;
    }

    public final void setPurchasable(final boolean purchasable) {
        this.purchasable = purchasable;
    }

    /**
     * If the new count differs from the cached list's size, the next getResources call rebuilds
     * the list.
     */
    public final void setResourceCount(final int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public final void setResourceType(final String resourceType) {
        this.resourceType = resourceType;
    }
}

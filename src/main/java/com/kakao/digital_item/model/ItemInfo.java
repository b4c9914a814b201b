/*
 * Item metadata as received in JSON and stored in an OwnedItem's extras column. fromJson and
 * toJson map the twelve core fields to the JSON_* keys. itemId is not part of the JSON; OwnedItem
 * sets it after parsing. getResources uses itemId, resourceCount and resourceType to build a
 * cached list of local ItemResource entries, and getIconOnUrl derives and caches a second icon
 * URL.
 */
package com.kakao.digital_item.model;

import android.text.TextUtils;

import com.kakao.group.util.LogHelper;
import com.kakao.itemstore.ItemStoreApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 아이템 Entity
 */
public class ItemInfo {
    /**
     * fromJson and toJson share these keys, so changing one affects both reading and writing of
     * stored extras.
     */
    final static public String JSON_NAME = "name";
    final static public String JSON_TITLE = "title";
    final static public String JSON_IMAGE_URL = "image_url";
    final static public String JSON_VERSION = "version";
    final static public String JSON_ICON_URL = "icon_url";
    final static public String JSON_EMBEDED = "embedded";
    final static public String JSON_EXPIRED_AT = "expired_at";
    final static public String JSON_IS_EXPIRED = "is_expired";
    final static public String JSON_IS_UPDATED = "is_updated";
    final static public String JSON_IS_PURCHASABLE = "is_purchasable";
    final static public String JSON_RESC_COUNT = "resource_count";
    final static public String JSON_RESC_TYPE = "resource_type";

    /**
     * This field is package-private and absent from the JSON. getResources builds file names from
     * it, so it must be set before that call.
     */
    String itemId;
    protected String name;
    protected String title;
    protected String imageUrl;
    protected String version;
    protected String iconUrl;
    protected String iconOnUrl;
    protected boolean embedded;
    protected long expiredAt;
    protected boolean expired;
    protected boolean updated;
    protected boolean purchasable;
    protected int resourceCount;
    protected String resourceType;
    private List<ItemResource> resources;

    protected ItemInfo() {
    }

    protected ItemInfo(String name, String title, String imageUrl, String version, String iconUrl,
                       boolean embedded, long expiredAt, boolean expired, boolean updated,
                       boolean purchasable, int resourceCount, String resourceType) {
        this.name = name;
        this.title = title;
        this.imageUrl =  imageUrl;
        this.version = version;
        this.iconUrl = iconUrl;
        this.embedded =  embedded;
        this.expiredAt =  expiredAt;
        this.expired = expired;
        this.updated = updated;
        this.purchasable = purchasable;
        this.resourceCount =  resourceCount;
        this.resourceType = resourceType;
    }

    public final String getName() {
        return name;
    }

    public final String getTitle() {
        return title;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getVersion() {
        return version;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * Derived once from iconUrl while empty. String.replace changes every occurrence, so
     * "a/icon.png" gives "a/icon_on.png". iconUrl must be non-null on that first call.
     */
    public final String getIconOnUrl() {
        if (TextUtils.isEmpty(iconOnUrl)) {
            iconOnUrl = iconUrl.replace("icon", "icon_on");
        }
        return iconOnUrl;
    }

    public final boolean isEmbedded() {
        return embedded;
    }

    public  final long getExpiredAt() {
        return expiredAt;
    }

    public final boolean isExpired() {
        return expired;
    }

    public final boolean isUpdated() {
        return updated;
    }

    /**
     * An owned item may be downloaded again only for an update, and never once it has expired.
     */
    public final boolean isDownloadable() {
        return updated && !expired;
    }

    public final String getResourceType() {
        return resourceType;
    }

    public final List<ItemResource> getResources() {
        // A count of zero or less yields an immutable empty list and leaves the cache untouched.
        if (resourceCount <= 0) { //We have no resource info set yet
            return Collections.emptyList();
        }

        if (resources == null) {
            resources = new ArrayList<ItemResource>(resourceCount);
        }

        // The cache is reused while its size matches resourceCount and rebuilt from scratch
        // otherwise.
        if (resources.size() != resourceCount) {
            resources.clear();

            String stickerExt = null;
            // Builds a format pattern in two steps. For itemId "abc" the first format gives
            // "abc.thum_0##.png", and replacing "##" gives "abc.thum_0%02d.png", so number 1 later
            // becomes "abc.thum_001.png".
            final String fileName = String.format("%s.thum_0##.png", itemId).replaceAll("##", "%02d");
            // Animated stickers are webp files, all others png
            if (TextUtils.equals(resourceType, ItemStoreApi.ItemType.ANIMATED_STICKER.code)) {
                stickerExt = "webp";
            } else {
                stickerExt = "png";
            }

            // Same two-step pattern for the main image with the chosen extension, for example
            // "abc.emot_0%02d.webp" for an animated sticker.
            final String emoticonName = String.format("%s.emot_0##."  + stickerExt, itemId).replaceAll("##", "%02d");
            for (int i = 0; i < resourceCount; i++) {
                // Positions are zero-based while file numbers start at 1: i = 0 gives
                // "abc.thum_001.png". The type comes only from the extension, so it is STICKER or
                // STICKER_ANI.
                resources.add(ItemResource.ofLocal(ItemResource.ResourceType.fromExtension(stickerExt), itemId, i, String.format(fileName, i + 1), String.format(emoticonName, i + 1)));
            }
        }

        return resources;
    }

    /**
     * Missing keys fall back to org.json defaults: empty string, false or 0. itemId and iconOnUrl
     * stay unset.
     */
    public static ItemInfo fromJson(JSONObject json) {
        ItemInfo itemInfo = new ItemInfo(
                json.optString(ItemInfo.JSON_NAME),
                json.optString(ItemInfo.JSON_TITLE),
                json.optString(ItemInfo.JSON_IMAGE_URL),
                json.optString(ItemInfo.JSON_VERSION),
                json.optString(ItemInfo.JSON_ICON_URL),
                json.optBoolean(ItemInfo.JSON_EMBEDED),
                json.optLong(ItemInfo.JSON_EXPIRED_AT),
                json.optBoolean(ItemInfo.JSON_IS_EXPIRED),
                json.optBoolean(ItemInfo.JSON_IS_UPDATED),
                json.optBoolean(ItemInfo.JSON_IS_PURCHASABLE),
                json.optInt(ItemInfo.JSON_RESC_COUNT),
                json.optString(ItemInfo.JSON_RESC_TYPE)
        );
        return itemInfo;
    }

    /**
     * Writes the same twelve fields that fromJson reads. JSONObject.put drops a null String field,
     * so fromJson reads it back as an empty string.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ItemInfo.JSON_NAME, name);
            jsonObject.put(ItemInfo.JSON_TITLE, this.title);
            jsonObject.put(ItemInfo.JSON_IMAGE_URL, imageUrl);
            jsonObject.put(ItemInfo.JSON_VERSION, version);
            jsonObject.put(ItemInfo.JSON_ICON_URL, iconUrl);

            jsonObject.put(ItemInfo.JSON_EMBEDED, embedded);
            jsonObject.put(ItemInfo.JSON_EXPIRED_AT, expiredAt);
            jsonObject.put(ItemInfo.JSON_IS_EXPIRED, expired);
            jsonObject.put(ItemInfo.JSON_IS_UPDATED, updated);
            jsonObject.put(ItemInfo.JSON_IS_PURCHASABLE, purchasable);

            jsonObject.put(ItemInfo.JSON_RESC_COUNT, resourceCount);
            jsonObject.put(ItemInfo.JSON_RESC_TYPE, resourceType);

        } catch (Exception e) {
            // Any failure is logged, and the object built so far is returned, possibly without the
            // later keys.
            LogHelper.logException(e);
        }
        return jsonObject;
    }
}

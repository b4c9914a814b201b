/*
 * Builds item store requests as anonymous ItemStoreRequest subclasses, passes each one to the
 * RequestExecutor in client, and turns the executor's JSON or error callback into an ApiResponse
 * for a ResultCallback. Every URL starts with getServerUrl, then a host segment from resolveHost
 * and an endpoint path. Headers come from config, and getFreeItem copies them and adds a referer.
 * Both client and config must be assigned before any request runs, because execute is called on
 * client and getServerUrl reads config's fields directly. Both the success and error paths report
 * through callback.onResult.
 */
package com.kakao.itemstore;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import com.kakao.itemstore.data.ItemDetail;
import com.kakao.itemstore.data.ItemPage;
import com.kakao.itemstore.data.ItemPurchaseList;
import com.kakao.itemstore.data.ItemResource;
import com.kakao.itemstore.data.ItemStoreHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemStoreApi {

  public enum ItemKind {
    EMOTICON("emoticon"),
    THEME("theme");

    public String label;

    private ItemKind(String label) {
      this.label = label;
    }

    /**
     * Matches the enum name without regard to case, so "Theme" gives THEME; null or unknown text
     * returns null.
     */
    public static ItemKind fromValue(String value) {
      if (EMOTICON.name().equalsIgnoreCase(value)) {
        return EMOTICON;
      } else if (THEME.name().equalsIgnoreCase(value)) {
        return THEME;
      }
      return null;
    }
  }

  public enum ItemType {
    NONE(""),
    STICKER("STICKER"),
    ANIMATED_STICKER("ANIMATED_STICKER");

    public String code;

    private ItemType(String code) {
      this.code = code;
    }

    /**
     * Unlike ItemKind, this never returns null: null or unknown text falls back to NONE.
     */
    public static ItemType fromValue(String value) {
      if (STICKER.name().equalsIgnoreCase(value)) {
        return STICKER;
      } else if (ANIMATED_STICKER.name().equalsIgnoreCase(value)) {
        return ANIMATED_STICKER;
      }
      return NONE;
    }
  }

  public enum TabCategory {
    HOT("hot"),
    NEW("new"),
    EVENT("event"),
    SALE("sale");

    public String value;

    TabCategory(String value) {
      this.value = value;
    }
  }

  /** The request queue instance for making API call. */
  public RequestExecutor client;

  /** The server configuration for API call. */
  public ServerConfig config;

  /**
   * Get default headers for API call.
   */
  public final Map<String, String> getHeaders() {
    // A null config gives an immutable empty map, so callers that add headers must copy the map
    // first.
    return (config == null) ? Collections.<String, String>emptyMap() : config.headers;
  }

  /**
   * Get server url for API call.
   * @return the server url
   */
  public final String getServerUrl() {
    final ServerConfig.Condition condition = config.condition;
    // If condition is absent or check() is false, baseUrl is used; apiPath is used only when
    // check() returns true.
    if ((condition != null) ? condition.check() : false) {
      return config.apiPath;
    }
    return config.baseUrl;
  }

  /**
   * Select host address for API call. Uses the configured host if one is set.
   * @param defaultHost the default host address for API call
   * @return host address for API call
   */
  final String resolveHost(String defaultHost) {
    // A null config or an empty or null host falls back to the endpoint's default, such as
    // "item_store".
    if ((config != null) && !TextUtils.isEmpty(config.host)) {
      return config.host;
    }
    return defaultHost;
  }

  /**
   * Request paginated sticker information.
   *
   * @param page index number of page
   * @param callback callback
   * @return Future object that cancel the request
   */
  public final Future<?> getEmoticons(final int page, final ResultCallback<ItemPage> callback) {
    // The page size is fixed and sent in the URL together with the page index.
    final int pageSize = 20;
    final ItemStoreRequest request = new ItemStoreRequest() {
      @Override public final String getUrl() {
        // For example, page 2 with no host override gives "<server>/item_store/emoticons/2/20".
        return String.format("%s/%s/emoticons/%d/%d",
                             getServerUrl(), resolveHost("item_store"), page, pageSize);
      }

      @Override public final Map<String, String> getHeaders() {
        return ItemStoreApi.this.getHeaders();
      }

      // Only the first page may be served from cache; later pages are always fetched.
      @Override public final boolean isCacheable() {
        return (page == 0);
      }
    };

    return client.execute(request, new ApiCallback() {
      @Override public final void onResponse(boolean isCached, JSONObject response) {
        final ApiResponse<ItemPage> result = new ApiResponse<ItemPage>(isCached,
            ItemPage.fromJson(response));
        callback.onResult(result);
      }

      @Override public final void onError(ApiError error) {
        callback.onResult(new ApiResponse<ItemPage>(error));
      }
    });
  }

  /**
   * Request detail information of item.
   *
   * @param payCode item id
   * @param callback callback
   */
  public final Future<?> getItem(final String payCode, final ResultCallback<ItemDetail> callback) {
    // isCacheable is not overridden here, so it inherits true from ItemStoreRequest.
    final ItemStoreRequest request = new ItemStoreRequest() {
      @Override
      public final String getUrl() {
        return String.format("%s/%s/emoticon/%s",
                             getServerUrl(), resolveHost("item_store"), payCode);
      }

      @Override public final Map<String, String> getHeaders() {
        return ItemStoreApi.this.getHeaders();
      }
    };

    return client.execute(request, new ApiCallback() {
      @Override public final void onResponse(boolean isCached, JSONObject json) {
        final ItemDetail itemDetail = new ItemDetail();
        // Missing string fields default to "" and missing int fields to 0, so none of these values
        // is null.
        itemDetail.itemId = json.optString("pay_code", "");
        itemDetail.title = json.optString("title", "");
        itemDetail.name = json.optString("name", "");
        itemDetail.price = json.optString("price", "");
        itemDetail.originalPrice = json.optString("original_price", "");
        itemDetail.durationLabel = json.optString("duration", "");
        itemDetail.previewUrl = json.optString("preview_url", "");
        // The thumbnail URL is read from the "play_url" key.
        itemDetail.thumbnailUrl = json.optString("play_url", "");
        itemDetail.soundUrl = json.optString("sound_url", "");
        itemDetail.previewCount = json.optInt("preview_num");
        itemDetail.remainingChoco = json.optInt("credit");
        itemDetail.saleType = ItemDetail.ItemSaleType.fromLabel(json.optString("type"));
        // This may be null when item_type matches neither EMOTICON nor THEME.
        itemDetail.itemType = ItemKind.fromValue(json.optString("item_type"));
        itemDetail.buyButtonLabel = json.optString("buy_btn", "");
        itemDetail.buyUrl = json.optString("buy_url", "");
        itemDetail.giftButtonLabel = json.optString("gift_btn", "");
        itemDetail.giftUrl = json.optString("gift_url", "");
        // Related items come from the "brands" array; optJSONArray returns null when the key is
        // absent.
        itemDetail.relatedItems = ItemDetail.parseItems(json.optJSONArray("brands"));
        itemDetail.eventPeriod = json.optString("event_period", "");
        itemDetail.eventDescription = json.optString("event_description", "");
        itemDetail.iconUrl = json.optString("event_image", "");
        itemDetail.bannerUrl = json.optString("title_image", "");
        final ApiResponse<ItemDetail> result = new ApiResponse<ItemDetail>(isCached, itemDetail);
        callback.onResult(result);
      }

      @Override public final void onError(ApiError error) {
        callback.onResult(new ApiResponse<ItemDetail>(error));
      }
    });
  }

  /**
   * Request resource information of item.
   *
   * @param payCode item id
   * @param callback callback
   */
  public final Future<?> getResource(final String payCode, final ResultCallback<ItemResource> callback) {
    final ItemStoreRequest request = new ItemStoreRequest() {
      @Override
      public final String getUrl() {
        // Resource and tab lookups use the "digital_item" host segment, not "item_store".
        return String.format("%s/%s/resources/%s",
            getServerUrl(), resolveHost("digital_item"), payCode);
      }

      @Override public final Map<String, String> getHeaders() {
        return ItemStoreApi.this.getHeaders();
      }

      @Override public final boolean isCacheable() {
        return false;
      }
    };

    return client.execute(request, new ApiCallback() {
      @Override public final void onResponse(boolean isCached, JSONObject json) {
        final ItemResource itemResource = new ItemResource();
        // A missing type reads as "", which ItemType.fromValue maps to NONE.
        itemResource.resourceType = ItemType.fromValue(json.optString("type", ""));
        itemResource.expiredAt = json.optLong("expired_at", 0);
        itemResource.version = json.optString("version", "");
        itemResource.packSize = json.optLong("pack_size", 0);
        itemResource.count = json.optInt("count", 0);
        final ApiResponse<ItemResource> result = new ApiResponse<ItemResource>(isCached, itemResource);
        callback.onResult(result);
      }

      @Override public final void onError(ApiError error) {
        callback.onResult(new ApiResponse<ItemResource>(error));
      }
    });
  }

  /**
   * Request free item.
   *
   * @param payCode ID for items to request
   * @param callback callback
   */
  public final Future<?> getFreeItem(final String payCode, final String referer,
                                     final ResultCallback<ItemStoreHelper> callback) {
    final ItemStoreRequest request = new ItemStoreRequest() {
      @Override
      public final String getUrl() {
        return String.format("%s/%s/free/%s",
            getServerUrl(), resolveHost("item_store"), payCode);
      }

      @Override public final Map<String, String> getHeaders() {
        // The copy is needed because the defaults may be an immutable empty map, and adding the
        // referer must not change config.headers.
        Map<String, String> headers = new HashMap<String, String>(ItemStoreApi.this.getHeaders());
        // A null referer sends no header; an empty string is still added.
        if (referer != null) {
          headers.put("referer", referer);
        }
        return headers;
      }

      @Override public final boolean isCacheable() {
        return false;
      }
    };

    return client.execute(request, new ApiCallback() {
      @Override public final void onResponse(boolean isCached, JSONObject json) {
        // The response body is ignored; success delivers a fresh ItemStoreHelper.
        final ApiResponse<ItemStoreHelper> result = new ApiResponse<ItemStoreHelper>(isCached,
            new ItemStoreHelper());
        callback.onResult(result);
      }

      @Override public final void onError(ApiError error) {
        callback.onResult(new ApiResponse<ItemStoreHelper>(error));
      }
    });
  }

  /**
   * Request tab item information.
   *
   * @param keys List containing keys for request
   * @param callback callback
   */
  public final Future<?> checkTabItems(final List<String> keys,
                                       final ResultCallback<ItemPurchaseList> callback) {
    // Keys are serialized once when the method is called, so later changes to the list do not
    // affect the request. Null keys throw NullPointerException here, and an empty list sends "[]".
    JSONArray array = new JSONArray();
    for(String key: keys) {
      array.put(key);
    }
    final JSONArray keyArray = array;

    final ItemStoreRequest request = new ItemStoreRequest() {
      @Override
      public final String getUrl() {
        return String.format("%s/%s/check_tab",
            getServerUrl(), resolveHost("digital_item"));
      }

      @Override public final Map<String, String> getHeaders() {
        return ItemStoreApi.this.getHeaders();
      }

      @Override public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>(1);
        // The whole list travels as one parameter; for example, keys a and b give
        // item_ids=["a","b"].
        params.put("item_ids", keyArray.toString());
        return params;
      }

      @Override public final boolean isCacheable() {
        return false;
      }
    };

    return client.execute(request, new ApiCallback() {
      @Override public final void onResponse(boolean isCached, JSONObject json) {
        final ItemPurchaseList itemTabs = new ItemPurchaseList();
        // A missing "now" value gives a timestamp of 0.
        itemTabs.timestamp = json.optLong("now", 0L);
        itemTabs.items = ItemPurchaseList.parseItems(json.optJSONArray("tab_items"));
        final ApiResponse<ItemPurchaseList> result
            = new ApiResponse<ItemPurchaseList>(isCached, itemTabs);
        callback.onResult(result);
      }

      @Override public final void onError(ApiError error) {
        callback.onResult(new ApiResponse<ItemPurchaseList>(error));
      }
    });
  }
}

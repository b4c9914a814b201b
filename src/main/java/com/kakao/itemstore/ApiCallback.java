/*
 * Raw executor callback: a parsed JSON body with a cache flag, or an ApiError.
 */
package com.kakao.itemstore;

import org.json.JSONObject;

public interface ApiCallback {
  void onResponse(boolean isCached, JSONObject response);
  void onError(ApiError error);
}

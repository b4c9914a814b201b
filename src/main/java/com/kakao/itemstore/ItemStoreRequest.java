/*
 * Base for requests: subclasses supply the URL, and may override headers and params (empty by
 * default) and caching (on by default).
 */
package com.kakao.itemstore;

import java.util.Collections;
import java.util.Map;

public abstract class ItemStoreRequest {
  public abstract String getUrl();

  public Map<String, String> getHeaders() {
    return Collections.emptyMap();
  }

  public Map<String, String> getParams() {
    return Collections.emptyMap();
  }

  public boolean isCacheable() {
    return true;
  }
}

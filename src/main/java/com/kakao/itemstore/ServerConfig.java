/*
 * Holds the server settings that ItemStoreApi reads: a base URL, an alternate API path, an
 * optional host segment override and default headers. ItemStoreApi uses apiPath instead of baseUrl
 * only when condition is present and check() returns true. A null or empty host makes each
 * endpoint use its own default segment.
 */
package com.kakao.itemstore;

import java.util.Collections;
import java.util.Map;

public class ServerConfig {
  final String baseUrl;
  final String apiPath;
  final String host;
  Map<String, String> headers;
  final Condition condition;

  public interface Condition {
    boolean check();
  }

  public static class Builder {
    public String baseUrl = "";
    public String apiPath = "";
    public Map<String, String> defaultHeaders = Collections.emptyMap();
    public Condition condition;
    public String referer = "";
  }

  public ServerConfig(String baseUrl, String apiPath, String host,
                       Map<String, String> headers, Condition condition) {
    this.baseUrl = baseUrl;
    this.apiPath = apiPath;
    this.host = host;
    this.headers = headers;
    this.condition = condition;
  }
}

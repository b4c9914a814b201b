package com.kakao.group.util;

/**
 * Older name of {@link QueryUtils.QueryParser}.
 */
public class UrlQueryParser extends QueryUtils.QueryParser {

    public UrlQueryParser(String url) {
        super(url);
    }

    public UrlQueryParser(String url, boolean decode) {
        super(url, decode);
    }
}

package com.kakao.group.util.query;

/**
 * The parameters of a URI string.
 */
public class UriQueryHolder {
    public final QueryParser parser;

    public UriQueryHolder(String uri) {
        parser = new QueryParser(uri);
    }
}

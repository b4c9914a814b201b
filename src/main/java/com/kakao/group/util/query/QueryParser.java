package com.kakao.group.util.query;

import com.kakao.group.util.QueryUtils;

/**
 * Older name of {@link QueryUtils.QueryParser}.
 */
public class QueryParser extends QueryUtils.QueryParser {

    public QueryParser(String queryOrUri) {
        super(queryOrUri);
    }
}

package com.kakao.group.io.db.select;

import android.database.Cursor;

import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.cache.reader.CursorReader;

/**
 * Select 명령의 문맥을 가진다.
 *
 * fluent interface 의 select clause, selection, sort 등을 커스터마이징할 수 있다.
 *
 * @param <T> 검색하는 건의 행이 어떤 대상으로 변환되는지
 * @param <E> fluent interface 구현
 */
public class SelectBase<T, E extends SelectBase> {
    final CursorReader<T> cursorMapper;

    // 아래는 SQL select 쿼리의 구성요소다.
    private final String table;
    /**
     * distinct, groupBy and having are fixed, so groupBy and having are always passed as null.
     */
    private final boolean distinct = false;
    /** Select clause. SQL 'select' */
    public String[] columns = null;
    /** Where clause. SQL 'where' */
    public String selection = null;
    /** Where arguments. SQL 'where' */
    public String[] selectionArgs = null;
    /** Limit. SQL 'limit' */
    private String limitClause = null;
    /** Sort. SQL 'order by' */
    private String orderClause = null;

    private final String groupBy = null;
    private final String having = null;

    protected SelectBase(String table, CursorReader<T> cursorMapper) {
        this.table = table;
        this.cursorMapper = cursorMapper;
    }

    /**
     * SQL의 'limit' 절.
     *
     * 실제 쿼리 대상 수를 제한한다. 정렬 조건 부재시 어떤 대상의 결과가 나오는지는 알 수 없다.
     * @param limit maximum count
     */
    public final E limit(int limit) {
        // Stored as text; a later call replaces the earlier limit.
        this.limitClause = String.valueOf(limit);
        // Unchecked cast, so E must be the subclass itself for chained calls to keep their type.
        return (E) this;
    }

    /**
     * SQL의 'order by ASC' 절.
     * @param column asc
     */
    public final E orderByAsc(String column) {
        // Each call appends. For example, orderByAsc("a") then orderByDesc("b") gives "a ASC, b
        // DESC", and nothing resets it.
        orderClause = (orderClause == null ? "" : orderClause + ", ") + column + " ASC";
        return (E) this;
    }

    /**
     * SQL의 'order by DESC' 절.
     * @param column desc
     */
    public final E orderByDesc(String column) {
        orderClause = (orderClause == null ? "" : orderClause + ", ") + column + " DESC";
        return (E) this;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    protected final Cursor query() {
        return DatabaseHelper.getInstance().getDatabase().queryRows(table,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderClause,
                limitClause);
    }
}

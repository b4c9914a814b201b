package com.kakao.group.io.db.delete;

/**
 * 필터링하는 건을 가진다.
 */
public class TableFilter<E extends TableFilter> {
    /**
     * The table is fixed at construction; only the where clause and its arguments change.
     */
    final String table;
    /** Where clause. SQL 'where' */
    public String selection = null;
    /** Where arguments. SQL 'where' */
    public String[] selectionArgs = null;

    protected TableFilter(String table) {
        this.table = table;
    }
}

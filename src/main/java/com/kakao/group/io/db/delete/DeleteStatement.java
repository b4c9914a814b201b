/*
 * Deletes rows from the named table using the selection and selectionArgs inherited from
 * TableFilter, returning the count the database wrapper reports.
 */
package com.kakao.group.io.db.delete;

import com.kakao.group.io.cache.DatabaseHelper;

/**
 * delete 구문/문맥을 가진다.
 */
public class DeleteStatement extends TableFilter<DeleteStatement> {
    public DeleteStatement(String table) {
        super(table);
    }

    /**
     * @return Number of deleted records.
     */
    public final int execute() {
        return DatabaseHelper.getInstance().getDatabase().deleteRows(table, selection, selectionArgs);
    }
}

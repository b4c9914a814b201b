// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): a row of
// the table its subclass is annotated with, saved by primary key.
package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

public abstract class Model {

    public boolean save() {
        return save(Sprinkles.getDatabase());
    }

    public boolean save(Transaction transaction) {
        return save(transaction.db);
    }

    public boolean update() {
        ModelInfo info = ModelInfo.from(getClass());
        return Sprinkles.getDatabase().update(info.tableName, toValues(info), keyClause(info), keyArgs(info)) > 0;
    }

    public void delete() {
        ModelInfo info = ModelInfo.from(getClass());
        Sprinkles.getDatabase().delete(info.tableName, keyClause(info), keyArgs(info));
    }

    public void deleteAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                delete();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean save(SQLiteDatabase db) {
        ModelInfo info = ModelInfo.from(getClass());
        return db.insertWithOnConflict(info.tableName, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private ContentValues toValues(ModelInfo info) {
        ContentValues values = new ContentValues();
        try {
            for (ModelInfo.ColumnField column : info.columns) {
                Object value = column.field.get(this);
                if (value == null) {
                    values.putNull(column.name);
                } else if (value instanceof Boolean) {
                    values.put(column.name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(column.name, ((Number) value).longValue());
                } else {
                    values.put(column.name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String keyClause(ModelInfo info) {
        StringBuilder clause = new StringBuilder();
        for (ModelInfo.ColumnField key : info.primaryKeys) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(key.name).append(" = ?");
        }
        return clause.toString();
    }

    private String[] keyArgs(ModelInfo info) {
        String[] args = new String[info.primaryKeys.size()];
        try {
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(info.primaryKeys.get(i).field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return args;
    }

    void readFrom(Cursor cursor, ModelInfo info) {
        try {
            for (ModelInfo.ColumnField column : info.columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = column.field.getType();
                if (type == boolean.class || type == Boolean.class) {
                    column.field.set(this, cursor.getInt(index) != 0);
                } else if (type == int.class || type == Integer.class) {
                    column.field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    column.field.set(this, cursor.getLong(index));
                } else {
                    column.field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

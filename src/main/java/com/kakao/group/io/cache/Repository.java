/*
 * Base for table-specific caches. Each subclass maps its entity to ContentValues and back and
 * names its table, and this class supplies the writes. One instance per subclass is created by
 * reflection and kept in a static map. Async writes become tasks on one shared single-thread
 * executor, so across all repositories they run one at a time, in the order they were queued. The
 * synchronous variants write on the calling thread through DatabaseHelper. Subclasses read by
 * passing themselves to DatabaseHelper.queryList or queryFirst, which call back into fromCursor.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.kakao.group.build.AppConfig;
import com.kakao.group.util.NamedThreadFactory;
import com.kakao.group.util.log.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Database Repository.
 *
 * @param <E>
 *            the type of entity
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Repository<E> {

    private static final HashMap<Class<?>, Repository<?>> instances = new HashMap<Class<?>, Repository<?>>();

    // Calls the subclass's no-argument constructor, made accessible so that a private one also
    // works. If construction fails, the error is logged, null is returned and nothing is stored,
    // so the next call tries again.
    protected static <T extends Repository<?>> T getInstance(Class<T> clazz) {
        synchronized (instances) {
            Repository<?> instance = instances.get(clazz);
            if (instance == null) {
                try {
                    Constructor<T> defaultConstructor = clazz.getDeclaredConstructor();
                    defaultConstructor.setAccessible(true);
                    instance = defaultConstructor.newInstance();
                    instances.put(clazz, instance);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            return (T) instance;
        }
    }

    protected Repository() {
    }

    private static ExecutorService executor;

    // Created lazily. With one worker thread, tasks never overlap and run in the order they were
    // submitted.
    protected static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("godiva.Repository"));
        }
        return executor;
    }

    // shutdownNow drops tasks that have not started and interrupts the running one. The next async
    // write creates a fresh executor.
    public static synchronized void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    protected abstract ContentValues toContentValues(E entity);

    protected abstract E fromCursor(Cursor cursor);

    protected abstract String getTableName();

    // A null selection deletes every row of the table.
    protected final void deleteAsync(String selection, String[] selectionArgs) {
        getExecutor().execute(new DeleteTask(getTableName(), selection, selectionArgs));
    }

    protected final int deleteRows(String selection, String[] selectionArgs) {
        return DatabaseHelper.getInstance().deleteRows(getTableName(), selection, selectionArgs);
    }

    public final void insertAsync(E newValue) {
        // The entity is converted now, on the caller's thread, so changes made to it after this
        // call do not reach the insert.
        final ContentValues contentValues = toContentValues(newValue);
        getExecutor().execute(new InsertTask(getTableName(), contentValues));
    }

    public final void insertAllAsync(List<E> newValues) {
        // Unlike insertAsync, the list is converted on the executor thread when the task runs, so
        // it must not change until then.
        getExecutor().execute(new BulkInsertTask<E>(this, getTableName(), newValues));
    }

    // Runs on the calling thread in one transaction. insertRow uses insert, which reports a failed
    // row as -1 rather than throwing, so such a row does not roll back the others. An exception
    // thrown from toContentValues skips setTransactionSuccessful and rolls back the whole batch.
    public final void insertAllInTransaction(List<E> newValues) {
        final SQLiteDatabaseWrapper database = DatabaseHelper.getInstance().getDatabase();
        database.beginTransaction();
        try {
            for (E newValue : newValues) {
                database.insertRow(getTableName(), toContentValues(newValue));
            }
            database.database.setTransactionSuccessful();
        } finally {
            // Errors from ending the transaction are not rethrown: SQLite errors are logged and
            // IllegalStateException is ignored.
            try {
                database.endTransaction();
            } catch (SQLiteException t) {
                Logger.error(t);
            } catch (IllegalStateException ise) {
            }
        }
    }

    // whereArgs is always null for updates, so whereClause must contain its values inline, such as
    // "group_id= 5".
    protected final void updateAsync(E newValue, String whereClause) {
        final ContentValues contentValues = toContentValues(newValue);
        getExecutor().execute(new UpdateTask(getTableName(), contentValues, whereClause));
    }

    protected final void update(E newValue, String whereClause) {
        final ContentValues contentValues = toContentValues(newValue);
        DatabaseHelper.getInstance().updateRows(getTableName(), contentValues, whereClause, null);
    }

    private final static class InsertTask extends BaseTask<Long> {

        private String table;
        private ContentValues values;

        public InsertTask(String table, ContentValues values) {
            super();

            this.table = table;
            this.values = values;
        }

        @Override protected final Long compute() throws Exception {
            Logger.debug("insert " + values);
            final SQLiteDatabaseWrapper database = DatabaseHelper.getInstance().getDatabase();
            if (AppConfig.debuggable) {
                Logger.log(Logger.LogCategory.SQL, true, String.format("INSERT INTO %s VALUES %s", table, values));
            }
            // Unlike insertRow, insertOrThrow throws on a failed insert; run catches the exception
            // and passes it to deliverResult.
            return database.database.insertOrThrow(table, null, values);
        }
    }

    private final static class BulkInsertTask<E> extends BaseTask<Boolean> {

        private String table;
        private List<E> values;
        private Repository<E> repository;

        public BulkInsertTask(Repository<E> repository, String table, List<E> values) {
            super();

            this.repository = repository;
            this.table = table;
            this.values = values;
        }

        @Override protected final Boolean compute() throws Exception {
            SQLiteDatabaseWrapper database = DatabaseHelper.getInstance().getDatabase();
            database.beginTransaction();
            try {
                for (E newValue : values) {
                    database.insertRow(table, repository.toContentValues(newValue));
                }
                database.database.setTransactionSuccessful();
            } finally {
                try {
                    database.endTransaction();
                } catch (SQLiteException t) {
                    Logger.error(t);
                } catch (IllegalStateException ise) {
                }
            }
            // Returns true even when some rows failed to insert, since insertRow reports failures
            // as -1 instead of throwing.
            return true;
        }
    }

    private final static class DeleteTask extends BaseTask<Integer> {

        private String table;
        private String whereClause;
        private String[] whereArgs;

        public DeleteTask(String table, String whereClause, String[] whereArgs) {
            super();

            this.table = table;
            this.whereClause = whereClause;
            this.whereArgs = whereArgs;
        }

        @Override protected final Integer compute() throws Exception {
            return DatabaseHelper.getInstance().deleteRows(table, whereClause, whereArgs);
        }
    }

    private final static class UpdateTask extends BaseTask<Integer> {

        private String table;
        private ContentValues values;
        private String whereClause;
        private String[] whereArgs;

        public UpdateTask(String table, ContentValues values, String whereClause) {
            super();

            this.table = table;
            this.values = values;
            this.whereClause = whereClause;
            this.whereArgs = null;
        }

        @Override protected final Integer compute() throws Exception {
            return DatabaseHelper.getInstance().updateRows(table, values, whereClause, whereArgs);
        }
    }

    private static abstract class BaseTask<T> implements Runnable {

        private Handler handler;
        private Marker<T> callback = null;

        protected abstract T compute() throws Exception;

        public BaseTask() {
            super();

            // A Handler is created only when the task is built on the main thread; from any other
            // thread it stays null.
            if (Looper.myLooper() != null
                    && Looper.myLooper().equals(Looper.getMainLooper())) {
                handler = new Handler();
            }
        }

        @Override public final void run() {
            try {
                // Exceptions from compute are caught and handed to deliverResult, so a failing
                // task does not propagate to the executor.
                deliverResult(compute(), null);
            } catch (Exception e) {
                deliverResult(null, e);
            } finally {
                callback = null;
                handler = null;
            }
        }

        private void deliverResult(final T result, final Exception exception) {
            // The result or exception is logged at debug level.
            Logger.debug(result + " / " + exception);

            if (callback != null) {
                final Marker<T> finalCallback = callback;

                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
        }
    }

}

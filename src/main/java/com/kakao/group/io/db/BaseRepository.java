/*
 * Provides the base for repositories that each store one entity type in one table. A subclass
 * turns an entity into ContentValues, reads one back from a Cursor and names its table. The base
 * class then offers delete, insert and update, each either on the calling thread or queued on a
 * single shared background executor. One instance of each subclass is created by reflection and
 * cached in a static map. Queued work is wrapped in runner classes that call Database on the
 * executor thread. Batch inserts run inside one transaction that is marked successful only after
 * every item has been inserted.
 */
package com.kakao.group.io.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.kakao.group.util.log.Logger;
import com.kakao.group.util.NamedThreadFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseRepository<E> {
    /**
     * Holds one instance per repository subclass, keyed by that class; all access goes through a
     * lock on the map itself.
     */
    private static final HashMap<Class<?>, BaseRepository<?>> repositories = new HashMap<>();
    /**
     * Created lazily by getExecutor and cleared by shutdownExecutor; both are static synchronized,
     * so they share the class lock.
     */
    private static ExecutorService executor;

    /**
     * Returns the cached instance for clazz, creating it on first use through its no-arg
     * constructor, which setAccessible lets run even when private. If construction throws, the
     * error is logged, nothing is cached and null is returned, so the next call tries again.
     * Creation happens while the map lock is held, so two threads cannot build two instances.
     */
    protected static <T extends BaseRepository<?>> T getRepository(Class<T> clazz) {
        T repository;
        synchronized (repositories) {
            repository = (T) repositories.get(clazz);
            if (repository == null) {
                try {
                    Constructor<T> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    repository = constructor.newInstance();
                    repositories.put(clazz, repository);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
        return repository;
    }

    protected static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // A single thread runs tasks one at a time in submission order, so an insert queued
            // before a delete finishes before the delete starts.
            executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("godiva.Repository"));
        }
        return executor;
    }

    /**
     * Interrupts running work and drops queued tasks; the next getExecutor call builds a new
     * executor, so queued operations work again afterwards.
     */
    public static synchronized void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Used by every insert and update path; for insertAllAsync it is called later on the executor
     * thread.
     */
    protected abstract ContentValues toContentValues(E e);

    protected abstract E fromCursor(Cursor cursor);

    protected abstract String getTableName();

    private static class DeleteRunner extends BaseQueryRunner<Integer> {
        private String table;
        private String whereClause;
        private String[] whereArgs;

        @Override
        protected final Object queryInBackground() throws Exception {
            return Database.getInstance().delete(table, whereClause, whereArgs);
        }

        public DeleteRunner(String table, String whereClause, String[] whereArgs) {
            this.table = table;
            this.whereClause = whereClause;
            this.whereArgs = whereArgs;
        }
    }

    private static class UpdateRunner extends BaseQueryRunner<Integer> {
        private String table;
        private ContentValues values;
        private String whereClause;
        private String[] whereArgs;

        @Override
        protected final Object queryInBackground() throws Exception {
            return Database.getInstance().update(table, values, whereClause, whereArgs);
        }

        public UpdateRunner(String table, ContentValues contentValues, String whereClause) {
            this.table = table;
            values = contentValues;
            this.whereClause = whereClause;
            // No bound arguments, so any values must already be written into whereClause.
            whereArgs = null;
        }
    }

    private static class QueryRunner<E> extends BaseQueryRunner<ArrayList<E>> {
        private String[] args;
        private String selection;
        private BaseRepository<E> repository;

        @Override
        protected final Object queryInBackground() throws Exception {
            return Database.getInstance().query(repository, selection, args);
        }
    }

    private static class ExecSqlRunner extends BaseQueryRunner<Void> {
        private String sql;

        @Override
        protected final Object queryInBackground() throws Exception {
            Database.getInstance().getTransaction().execSql(sql);
            return null;
        }

    }

    private static class InsertRunner extends BaseQueryRunner<Long> {
        private String table;
        private ContentValues values;

        @Override
        protected final Object queryInBackground() throws Exception {
            // The values are logged on every insert; the formatted SQL line is logged only when
            // DebugConfig.LOG_SQL is set.
            Logger.log("insert " + values);
            DbTransaction transaction = Database.getInstance().getTransaction();
            if (com.kakao.group.config.DebugConfig.LOG_SQL) {
                Logger.log(Logger.LogCategory.SQL, true, String.format("INSERT INTO %s VALUES %s", table, values));
            }
            // insertOrThrow throws SQLException on failure rather than returning -1, so the
            // failure reaches run() and is delivered as an error.
            return Long.valueOf(transaction.db.insertOrThrow(table, null, values));
        }

        public InsertRunner(String table, ContentValues contentValues) {
            this.table = table;
            values = contentValues;
        }
    }

    private static class InsertBatchRunner<E> extends BaseQueryRunner<Boolean> {
        private String table;
        private List<E> items;
        private BaseRepository<E> repository;

        @Override
        protected final Object queryInBackground() throws Exception {
            DbTransaction transaction = Database.getInstance().getTransaction();
            transaction.begin();
            try {
                for (E e : items) {
                    transaction.insert(table, repository.toContentValues(e));
                }
                // Reached only when every insert succeeded; if one throws, this line is skipped,
                // so the batch is never marked successful before end().
                transaction.db.setTransactionSuccessful();
                return Boolean.TRUE;
            } finally {
                try {
                    // An IllegalStateException from end() is swallowed, so a batch whose inserts
                    // all succeeded still returns TRUE.
                    transaction.end();
                } catch (IllegalStateException ignored) {
                }
            }
        }

        public InsertBatchRunner(BaseRepository<E> repository, String table, List<E> items) {
            this.repository = repository;
            this.table = table;
            this.items = items;
        }
    }

    /**
     * Base of each queued task: a subclass does the database call in queryInBackground, and run()
     * passes either its result or its exception to deliverResult.
     */
    private static abstract class BaseQueryRunner<T> implements Runnable {
        private Handler handler;
        private Callback<T> callback = null;

        protected abstract Object queryInBackground() throws Exception;

        public BaseQueryRunner() {
            // A Handler is created only when the runner is built on the main thread, which binds
            // it to the main looper; built on any other thread, handler stays null.
            if (Looper.myLooper() != null && Looper.myLooper().equals(Looper.getMainLooper())) {
                handler = new Handler();
            }
        }

        @Override
        public final void run() {
            try {
                // An unchecked cast; a mismatched result type throws ClassCastException inside the
                // try and is delivered as an error.
                T result = (T) queryInBackground();
                deliverResult(result, null);
            } catch (Exception e) {
                deliverResult(null, e);
            } finally {
                // Drops the references the runner holds once it has run.
                callback = null;
                handler = null;
            }
            return;
        }


        private void deliverResult(final T result, final Exception error) {
            // Every outcome is logged, whether or not a callback is set.
            Logger.log(result + " / " + error);
            if (callback != null) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }
    }

    protected BaseRepository() {
    }

    /**
     * Returns at once and the row count is not returned; the delete runs later on the shared
     * executor.
     */
    protected final void delete(String whereClause, String[] whereArgs) {
        getExecutor().execute(new DeleteRunner(getTableName(), whereClause, whereArgs));
    }

    /**
     * Runs on the calling thread and returns the count from Database.delete.
     */
    protected final int deleteSync(String whereClause, String[] whereArgs) {
        return Database.getInstance().delete(getTableName(), whereClause, whereArgs);
    }

    public final void insert(E entity) {
        // The entity is converted on the calling thread, so later changes to it do not reach the
        // queued insert.
        ContentValues toContentValues = toContentValues(entity);
        getExecutor().execute(new InsertRunner(getTableName(), toContentValues));
    }

    public final void insertAllAsync(List<E> entities) {
        // The list and its entities are read only when the task runs, so changes made after this
        // call can still be picked up.
        getExecutor().execute(new InsertBatchRunner<>(this, getTableName(), entities));
    }

    public final void insertAll(List<E> entities) {
        // Same single-transaction batch as InsertBatchRunner, but on the calling thread; an
        // exception from an insert reaches the caller after end() has run.
        DbTransaction dbTransaction = Database.getInstance().getTransaction();
        dbTransaction.begin();
        try {
            for (E entity : entities) {
                dbTransaction.insert(getTableName(), toContentValues(entity));
            }
            dbTransaction.db.setTransactionSuccessful();
        } finally {
            try {
                dbTransaction.end();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    protected final void updateAsync(E entity, String whereClause) {
        // Converted now, written later on the executor.
        ContentValues contentValues = toContentValues(entity);
        getExecutor().execute(new UpdateRunner(getTableName(), contentValues, whereClause));
    }

    /**
     * The where clause has no bound arguments, so any values in whereClause must already be part
     * of the clause.
     */
    protected final void update(E entity, String whereClause) {
        // Runs on the calling thread.
        ContentValues contentValues = toContentValues(entity);
        Database.getInstance().update(getTableName(), contentValues, whereClause, null);
    }
}

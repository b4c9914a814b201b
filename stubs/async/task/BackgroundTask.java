// Stand-in for the async.task background task: the same task as roboguice.util.SafeAsyncTask, whose
// failures reach onException(Throwable) and onFailure(Throwable).
package async.task;

import roboguice.util.SafeAsyncTask;

import java.util.concurrent.ExecutorService;

public abstract class BackgroundTask<T> extends SafeAsyncTask<T> {

    @Override
    protected void onThrowable(Throwable t) throws RuntimeException {
        onException(t);
        onFailure(t);
    }

    protected void onException(Throwable t) {
    }

    protected void onFailure(Throwable t) {
    }

    /** Runs the task on the given executor instead of the default one. */
    public BackgroundTask<T> executor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    public void execute() {
        start();
    }

    public void submit() {
        start();
    }
}

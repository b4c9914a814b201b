// Stand-in for the async.task background task: the same task as roboguice.util.SafeAsyncTask, whose
// failures reach onException(Throwable) and onFailure(Throwable).
package async.task;

import java.util.concurrent.ExecutorService;

import roboguice.util.SafeAsyncTask;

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

    @Override
    public BackgroundTask<T> executor(ExecutorService executor) {
        super.executor(executor);
        return this;
    }

    public void execute() {
        start();
    }

    public void submit() {
        start();
    }
}

// Stand-in for the async.task callable task: the same task as roboguice.util.SafeAsyncTask, whose
// exceptions reach onFailure(Exception); submit() starts it.
package async.task;

import roboguice.util.SafeAsyncTask;

public abstract class CallableTask<T> extends SafeAsyncTask<T> {

    @Override
    protected void onException(Exception e) throws RuntimeException {
        onFailure(e);
    }

    protected void onFailure(Exception e) {
    }

    public void execute() {
        start();
    }

    public void submit() {
        start();
    }
}

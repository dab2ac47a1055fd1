/*
 * Stores a task's outcome and notifies listeners: setResult or setException records the outcome,
 * marks the task complete and fires the queued listeners. Each listener is queued as a wrapper
 * that hands it to its executor, so listener code runs on that executor and not on the completing
 * thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Each listener runs on its executor once the task ends, also when it is added after that.
 */
public final class PendingTaskImpl extends PendingTask {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized void setResult(final Object result) {
        this.result = result;
        // complete is never reset, so listeners added later run straight away.
        complete = true;
        runListeners();
    }

    public synchronized void setException(final Exception exception) {
        this.exception = exception;
        complete = true;
        runListeners();
    }

    public PendingTaskImpl addOnSuccessListener(final Executor executor, final SuccessListener listener) {
        return add(executor, () -> {
            // A success listener is skipped when an exception was set, even if setResult was also
            // called.
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public PendingTaskImpl addOnFailureListener(final Executor executor, final FailureListener listener) {
        return add(executor, () -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public PendingTaskImpl addOnCompleteListener(final Executor executor, final CompleteListener listener) {
        return add(executor, () -> listener.onComplete(this));
    }

    private synchronized PendingTaskImpl add(final Executor executor, final Runnable listener) {
        listeners.add(() -> executor.execute(listener));
        if (complete) {
            // Already complete: runs the queue now, which holds only the new listener, since
            // earlier ones were cleared after running.
            runListeners();
        }
        // Returns this, so listener adds can be chained.
        return this;
    }

    private void runListeners() {
        // Called only from synchronized methods, so the list is touched under this object's lock;
        // clearing after running makes each listener fire once.
        listeners.forEach(Runnable::run);
        listeners.clear();
    }
}

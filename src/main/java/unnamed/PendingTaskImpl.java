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

    public void setResult(final Object result) {
        finish(result, null);
    }

    public void setException(final Exception exception) {
        finish(null, exception);
    }

    public PendingTaskImpl addOnSuccessListener(final Executor executor, final SuccessListener listener) {
        return add(executor, () -> {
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

    private PendingTaskImpl add(final Executor executor, final Runnable listener) {
        synchronized (listeners) {
            if (!complete) {
                listeners.add(() -> executor.execute(listener));
                return this;
            }
        }
        executor.execute(listener);
        return this;
    }

    private void finish(final Object result, final Exception exception) {
        final List<Runnable> waiting;
        synchronized (listeners) {
            this.result = result;
            this.exception = exception;
            complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (final Runnable listener : waiting) {
            listener.run();
        }
    }
}

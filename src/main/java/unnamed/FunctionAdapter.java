package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kind 1 completes the completer in target when a job completes: with null, or with the job's
 * failure. Other kinds call the function in target.
 */
public final class FunctionAdapter implements Function1 {
    public final int kind;
    public final Object target;

    public FunctionAdapter(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(final Object o) {
        switch (kind) {
            case 1: {
                final CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer)target;
                if (o == null) {
                    completer.set(null);
                }
                else {
                    completer.setException((Throwable)o);
                }
                return Unit.INSTANCE;
            }
            default: {
                return ((Function1)target).invoke(o);
            }
        }
    }
}

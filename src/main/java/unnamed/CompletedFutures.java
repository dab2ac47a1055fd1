/*
 * Holds one shared future, already completed with null, that every caller gets as the same
 * instance.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

public final class CompletedFutures {
    public static final ListenableFuture<Void> NULL_RESULT = CallbackToFutureAdapter.getFuture(completer -> completer.set(null));
}

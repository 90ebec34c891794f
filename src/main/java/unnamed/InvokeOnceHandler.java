/*
 * Wraps an ErrorCallback so that cancellation reaches it at most once: the first onCancelled call
 * atomically flips a flag from 0 to 1 and forwards the cause, and any later or concurrent call
 * finds the flag already set and does nothing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class InvokeOnceHandler extends CompletionNode {
    public static final AtomicIntegerFieldUpdater invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler.class, "_invoked$volatile");
    public final ErrorCallback handler;
    private volatile int _invoked$volatile;

    public InvokeOnceHandler(ErrorCallback errorCallback) {
        this.handler = errorCallback;
        this._invoked$volatile = 0;
    }

    @Override
    public final boolean isCancelable() {
        return true;
    }

    @Override
    public final void onCancelled(Throwable cause) {
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            this.handler.onFailure(cause);
        }
    }
}

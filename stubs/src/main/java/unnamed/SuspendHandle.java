// Stand-in for kotlin.coroutines.Continuation as Flow.collect receives it: the caller's continuation.
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendHandle extends Continuation<Object> {
}

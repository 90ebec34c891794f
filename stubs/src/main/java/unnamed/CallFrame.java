// Stand-in for kotlin.coroutines.Continuation in its parent-continuation role: the same caller's continuation as SuspendHandle.
package unnamed;

public interface CallFrame extends SuspendHandle {
}

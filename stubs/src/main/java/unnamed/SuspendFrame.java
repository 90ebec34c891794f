// Stand-in for kotlin.coroutines.Continuation in its context role: the same caller's continuation as SuspendHandle.
package unnamed;

public interface SuspendFrame extends CallFrame {
}

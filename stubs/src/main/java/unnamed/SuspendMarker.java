// Replacement for kotlin.coroutines.intrinsics' COROUTINE_SUSPENDED: the runtime's own marker.
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
}

// Stand-in for kotlinx.coroutines' FlowCollector: emit is a suspend function (returns COROUTINE_SUSPENDED or a value).
package unnamed;

import kotlin.coroutines.Continuation;

public interface EmissionCollector {
    Object emit(Object value, Continuation<Object> continuation);
}

// Replacement for kotlinx.coroutines' ScopeCoroutine: the coroutineScope coroutine; completing after a suspension resumes
// the parent continuation with the result or the exception.
package unnamed;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public class ScopedCoroutine extends CoroutineJob implements Continuation<Object> {
    public final CoroutineContext context;
    public final CallFrame uCont;

    public ScopedCoroutine(CoroutineContext context, CallFrame uCont) {
        this.context = context;
        this.uCont = uCont;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        completeOnce(result instanceof Result.Failure ? new FailedResult(((Result.Failure) result).exception, false) : result);
        uCont.resumeWith(result);
    }
}

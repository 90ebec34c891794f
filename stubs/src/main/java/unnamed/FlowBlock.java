// Stand-in for the suspend lambdas of a kotlinx.coroutines callbackFlow: kind 0 is ChannelFlow.collect's block (runs the
// flow's producer into a ChannelScope and emits every element to the collector); kind 1 is the user's producer block.
package unnamed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public class FlowBlock implements Function2<Object, Object, Object> {
    public final int kind;
    public final EmissionCollector collector;
    public final SectionPayloadHandler flow;
    public final Function2<Object, Object, Object> body;

    private Continuation<Object> outer;
    private ChannelScope channel;
    private boolean producerDone;
    private Throwable producerFailure;
    /** The outer continuation is suspended waiting for an element or for the producer's end. */
    private boolean waiting;

    public FlowBlock(EmissionCollector collector, SectionPayloadHandler flow, Object cont, int kind) {
        this.kind = kind;
        this.collector = collector;
        this.flow = flow;
        this.body = null;
    }

    /** Kind 1: the user's producer body, a suspend (ChannelScope) -> Unit. */
    public FlowBlock(Function2<Object, Object, Object> body) {
        this.kind = 1;
        this.collector = null;
        this.flow = null;
        this.body = body;
    }

    @Override
    public Object invoke(Object receiver, Object continuation) {
        if (kind != 0) {
            return body.invoke(receiver, continuation);
        }
        outer = (Continuation<Object>) continuation;
        channel = new ChannelScope((ExecContext) flow.getPrimary(), flow.getPendingCount(),
                (OverflowPolicy) flow.getSecondary(), this);
        Object produced = flow.collectTo(channel, new Step(true));
        if (produced != SuspendMarker.COROUTINE_SUSPENDED) {
            synchronized (this) {
                producerDone = true;
            }
        }
        return drain();
    }

    /** Emits the buffered elements; returns Done.VALUE once the producer has ended, else COROUTINE_SUSPENDED. */
    private Object drain() {
        while (true) {
            Object value;
            synchronized (this) {
                if (channel.buffer.isEmpty()) {
                    if (producerFailure != null) {
                        throw FlowBlock.<RuntimeException>rethrow(producerFailure);
                    }
                    if (producerDone) {
                        return Done.VALUE;
                    }
                    waiting = true;
                    return SuspendMarker.COROUTINE_SUSPENDED;
                }
                value = channel.buffer.poll();
            }
            if (collector.emit(value, new Step(false)) == SuspendMarker.COROUTINE_SUSPENDED) {
                return SuspendMarker.COROUTINE_SUSPENDED;
            }
        }
    }

    /** Called when an element arrives or the producer ends: continues a suspended collect. */
    void wake() {
        synchronized (this) {
            if (!waiting) {
                return;
            }
            waiting = false;
        }
        continueDrain();
    }

    private void continueDrain() {
        Object result;
        try {
            result = drain();
        } catch (Throwable t) {
            result = ResultKt.createFailure(t);
        }
        if (result != SuspendMarker.COROUTINE_SUSPENDED) {
            outer.resumeWith(result);
        }
    }

    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /** The continuation of the producer (producer true) or of one suspended emit. */
    private class Step implements Continuation<Object> {
        private final boolean producer;

        Step(boolean producer) {
            this.producer = producer;
        }

        @Override
        public CoroutineContext getContext() {
            return outer.getContext();
        }

        @Override
        public void resumeWith(Object result) {
            if (producer) {
                synchronized (FlowBlock.this) {
                    producerDone = true;
                    if (result instanceof Result.Failure) {
                        producerFailure = ((Result.Failure) result).exception;
                    }
                }
                wake();
            } else if (result instanceof Result.Failure) {
                outer.resumeWith(result);
            } else {
                continueDrain();
            }
        }
    }
}

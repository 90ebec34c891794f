// Stand-in for kotlinx.coroutines' ProducerScope with its SendChannel: a buffer a callbackFlow's producer sends into.
// send never suspends: with SUSPEND the buffer grows past the capacity; DROP_OLDEST / DROP_LATEST drop at the capacity.
package unnamed;

import java.util.ArrayDeque;

public class ChannelScope {
    public final int capacity;
    public final OverflowPolicy onBufferOverflow;
    public final ArrayDeque<Object> buffer = new ArrayDeque<>();
    public final FlowBlock consumer;
    public boolean closed;

    public ChannelScope(ExecContext context, int capacity, OverflowPolicy onBufferOverflow, FlowBlock consumer) {
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
        this.consumer = consumer;
    }

    public ChannelScope getSendChannel() {
        return this;
    }

    public boolean isSendClosed() {
        return closed;
    }

    public void send(Object element) {
        if (closed) {
            throw new IllegalStateException("Channel was closed");
        }
        synchronized (consumer) {
            // -3 (optional channel) and -2 (BUFFERED) mean the default 64; -1 (CONFLATED) and 0 hold one.
            int limit = capacity == -3 || capacity == -2 ? 64 : Math.max(capacity, 1);
            if (onBufferOverflow != OverflowPolicy.SUSPEND && buffer.size() >= limit) {
                if (onBufferOverflow == OverflowPolicy.DROP_LATEST) {
                    return;
                }
                buffer.poll();
            }
            buffer.add(element);
        }
        consumer.wake();
    }

    public void close() {
        closed = true;
    }
}

// Stand-in for media3-effect's VideoFrameProcessingTaskExecutor: runs the posted tasks one at a time, in order, on the
// thread that finds it idle (a task posted while another runs waits behind it).
package unnamed;

import java.util.ArrayDeque;

public class SerialRunner {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private boolean running;

    public void post(Runnable task, boolean flag) {
        synchronized (this) {
            tasks.add(task);
            if (running) {
                return;
            }
            running = true;
        }
        while (true) {
            Runnable next;
            synchronized (this) {
                next = tasks.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            next.run();
        }
    }
}

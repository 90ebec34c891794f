// Stand-in for media3's HandlerWrapper: posts runnables to an android.os.Handler.
package unnamed;

import android.os.Handler;

public class LooperHandler {
    public final Handler handler;

    public LooperHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }
}

// Stand-in for media3 NetworkTypeObserver's broadcast receiver (kind 1: connectivity changes run task 26 on the monitor's executor).
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public NetworkReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            ((NetworkMonitor) owner).executor.execute(new DispatchTask(26, this, context));
        }
    }
}

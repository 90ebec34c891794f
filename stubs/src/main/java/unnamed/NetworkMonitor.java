// Stand-in for media3's NetworkTypeObserver: keeps the network type (C.NETWORK_TYPE_*) it is told; its executor runs the detection.
package unnamed;

import java.util.concurrent.Executor;

public class NetworkMonitor {
    public final Executor executor;
    public int networkType;

    public NetworkMonitor(Executor executor) {
        this.executor = executor;
    }

    public void updateNetworkType(int type) {
        networkType = type;
    }
}

// Stand-in for media3's AudioCapabilitiesReceiver: keeps the routed device and the latest audio capabilities.
package unnamed;

import android.content.Context;

public class CapabilitiesReceiver {
    public Object routedDevice;
    public final Context context;
    public Object attributes;
    public OutputCapabilities capabilities;

    public CapabilitiesReceiver(Context context) {
        this.context = context;
    }

    public void onCapabilitiesChanged(OutputCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}

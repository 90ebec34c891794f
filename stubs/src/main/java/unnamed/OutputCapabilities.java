// Stand-in for media3's AudioCapabilities: the encodings and channel count the routed audio device supports (PCM stereo when it reports none).
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;

public class OutputCapabilities {
    public final int[] encodings;
    public final int maxChannelCount;

    public OutputCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static OutputCapabilities from(Context ctx, AudioAttrs attrs, AudioDeviceInfo device) {
        int[] encodings = device.getEncodings();
        if (encodings.length == 0) {
            encodings = new int[] {AudioFormat.ENCODING_PCM_16BIT};
        }
        int maxChannelCount = 2;
        for (int count : device.getChannelCounts()) {
            maxChannelCount = Math.max(maxChannelCount, count);
        }
        return new OutputCapabilities(encodings, maxChannelCount);
    }
}

// Stand-in for media3's AudioCapabilities: the encodings and channel count the routed audio device supports, from its audio profiles (PCM 16-bit stereo at least).
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioProfile;

import java.util.List;
import java.util.stream.IntStream;

public class OutputCapabilities {
    public final int[] encodings;
    public final int maxChannelCount;

    public OutputCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static OutputCapabilities from(Context ctx, AudioAttrs attrs, AudioDeviceInfo device) {
        List<AudioProfile> profiles = device.getAudioProfiles();
        int[] encodings = IntStream.concat(IntStream.of(AudioFormat.ENCODING_PCM_16BIT),
                profiles.stream().mapToInt(AudioProfile::getFormat)).distinct().toArray();
        int maxChannelCount = profiles.stream().flatMapToInt(p -> IntStream.of(p.getChannelMasks())).map(Integer::bitCount).reduce(2, Math::max);
        return new OutputCapabilities(encodings, maxChannelCount);
    }
}

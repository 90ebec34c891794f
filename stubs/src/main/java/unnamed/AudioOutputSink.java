// Stand-in for media3's DefaultAudioSink: holds the receiver of audio capability changes.
package unnamed;

public class AudioOutputSink {
    public CapabilitiesReceiver capabilitiesReceiver;
}

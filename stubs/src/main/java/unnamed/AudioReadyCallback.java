// Stand-in for media3's AudioManagerCompat ready signal (ConditionVariable.open): called once the audio manager is stored.
package unnamed;

public interface AudioReadyCallback {
    void onAudioManagerReady();
}

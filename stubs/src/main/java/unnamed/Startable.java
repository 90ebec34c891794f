// Stand-in for media3 Transformer's AssetLoader: start, progress and decoder names.
package unnamed;

public interface Startable {
    void start();

    int getProgress(ProgressSlot holder);

    FrozenMap decoderNames();
}

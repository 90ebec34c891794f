// Stand-in for media3 Transformer's AssetLoader.Listener: told the asset's duration once the player knows it.
package unnamed;

public interface LoaderListener {
    void onDurationUs(long durationUs);
}

// Stand-in for media3 Transformer's AssetLoader.release plus kotlinx.coroutines' Flow.collect.
package unnamed;

public interface Releasable {
    void release();

    Object collect(EmissionCollector collector, SuspendHandle continuation);
}

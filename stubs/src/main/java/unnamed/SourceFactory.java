// Stand-in for media3's MediaSource.Factory: the factory a player builds media sources with.
package unnamed;

public interface SourceFactory {
}

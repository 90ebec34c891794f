// Stand-in for media3's MediaMetadata as handed to Player.Listener.
package unnamed;

public class MetadataInfo {
}

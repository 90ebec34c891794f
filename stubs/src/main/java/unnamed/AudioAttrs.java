// Stand-in for media3's AudioAttributes: the playback's audio attributes.
package unnamed;

public class AudioAttrs {
}

// Stand-in for media3's VideoSize: the size of the video that a size listener is told about.
package unnamed;

public class SizeEvent {
}

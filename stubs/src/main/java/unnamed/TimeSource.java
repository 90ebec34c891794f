// Stand-in for media3's Clock: DEFAULT is the system clock, compared by identity.
package unnamed;

public interface TimeSource {
    TimeSource DEFAULT = new TimeSource() {
    };
}

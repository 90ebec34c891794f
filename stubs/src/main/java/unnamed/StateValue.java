// Stand-in for the state value a media3 StateSink callback takes.
package unnamed;

public class StateValue {
}

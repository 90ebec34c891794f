// Stand-in for media3's DefaultTrackSelector.Parameters.
package unnamed;

public class SelectionParameters {
}

// Stand-in for media3 Transformer's TrackSelectorFactory settings: the track selection parameters to apply.
package unnamed;

public class TrackSelectorConfig {
    public SelectionParameters parameters;

    public TrackSelectorConfig(SelectionParameters parameters) {
        this.parameters = parameters;
    }
}

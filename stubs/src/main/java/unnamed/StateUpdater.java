// Stand-in for the state-update function a media3 BackgroundThreadStateHandler applies.
package unnamed;

public interface StateUpdater {
    Object apply(Object state);
}

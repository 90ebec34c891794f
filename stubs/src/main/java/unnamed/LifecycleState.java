// Replacement for AndroidX's Lifecycle.State: the ordered lifecycle states.
package unnamed;

public enum LifecycleState {
    DESTROYED,
    CREATED,
    STARTED,
    RESUMED
}

// Replacement for AndroidX's Lifecycle.Event.Companion (no members used).
package unnamed;

public final class LifecycleEventCompanion {
}

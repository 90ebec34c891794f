package unnamed;

/**
 * Work parked until the permission dialog is answered.
 */
public interface PendingAction {
    void resume();
}

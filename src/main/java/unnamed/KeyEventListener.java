/*
 * Callback receiving a key event and the ListenerSet for its outcome.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventListener {
    void onKeyEvent(KeyEvent keyEvent, ListenerSet listenerSet);
}

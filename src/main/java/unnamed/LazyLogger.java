/*
 * Creates a java.util.logging Logger for a class name on first use, with double-checked locking.
 * The volatile field is read without the lock on the fast path and checked again under the lock,
 * so only one thread assigns it.
 */
package unnamed;

import java.util.logging.Logger;

public final class LazyLogger {
    public volatile Logger logger;
    public final Object lock = new Object();

    public final String loggerName;

    public LazyLogger(Class<?> clazz) {
        this.loggerName = clazz.getName();
    }

    public final Logger getLogger() {
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }

        synchronized (lock) {
            // Another thread may have set the logger while this one waited for the lock.
            logger = this.logger;
            if (logger == null) {
                this.logger = Logger.getLogger(loggerName);
                logger = this.logger;
            }
            return logger;
        }
    }
}

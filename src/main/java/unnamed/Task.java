/*
 * Work that TaskRunner runs on the worker; the value it returns becomes the reply.
 */
package unnamed;

public interface Task {
    Object call();
}

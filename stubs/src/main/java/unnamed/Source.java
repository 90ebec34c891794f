// Replacement for kotlinx.coroutines' NodeList: the list of a job's completion handlers.
package unnamed;

public class Source {
}

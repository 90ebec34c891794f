// Stand-in for the result value a media3 ResultSink callback takes.
package unnamed;

public class ResultValue {
}

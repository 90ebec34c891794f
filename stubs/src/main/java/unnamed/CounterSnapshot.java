// Stand-in for media3's DecoderCounters: the decoder counters reported when a renderer is disabled.
package unnamed;

public class CounterSnapshot {
}

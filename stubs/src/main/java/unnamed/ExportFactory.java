// Stand-in for a factory (kind) set on media3's Transformer.Builder; no output of its own.
package unnamed;

public class ExportFactory {
    public ExportFactory(int kind) {
    }
}

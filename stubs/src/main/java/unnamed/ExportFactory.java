// Stand-in for a factory (kind) set on media3's Transformer.Builder; kept on the Transformer, no output of its own.
package unnamed;

public class ExportFactory {
    public final int kind;

    public ExportFactory(int kind) {
        this.kind = kind;
    }
}

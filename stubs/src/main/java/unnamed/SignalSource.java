// Stand-in for media3-effect's producing GlShaderProgram.
package unnamed;

public interface SignalSource {
}

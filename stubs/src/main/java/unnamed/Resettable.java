// Stand-in for media3-effect's GlShaderProgram.InputListener: the consumer side of a shader chain.
package unnamed;

public interface Resettable {
    void reset();

    void onRequest();
}

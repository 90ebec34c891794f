// Stand-in for media3's AudioRendererEventListener.EventDispatcher: forwards renderer events to its player component.
package unnamed;

public class RendererEventForwarder {
    public PlayerComponent owner;
}

// Stand-in for ExoPlayer's RendererConfiguration: a renderer's offload and tunneling settings, compared by value.
package unnamed;

public class RendererSetting {
    public final int offloadModePreferred;
    public final boolean tunneling;

    public RendererSetting(int offloadModePreferred, boolean tunneling) {
        this.offloadModePreferred = offloadModePreferred;
        this.tunneling = tunneling;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RendererSetting)) {
            return false;
        }
        RendererSetting other = (RendererSetting) o;
        return offloadModePreferred == other.offloadModePreferred && tunneling == other.tunneling;
    }

    @Override
    public int hashCode() {
        return offloadModePreferred * 2 + (tunneling ? 1 : 0);
    }
}

package unnamed;

import android.media.MediaFormat;

/**
 * A colour transfer and colour standard pair as MediaFormat reports them (transfer 3 = SDR,
 * 6 = PQ, 7 = HLG; standard 1 = BT.709, 6 = BT.2020).
 */
public final class ColorInfo {
    public final int transfer;
    public final int colorSpace;

    public ColorInfo(int transfer, int colorSpace) {
        this.transfer = transfer;
        this.colorSpace = colorSpace;
    }

    public boolean isHdr() {
        return transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ColorInfo)) {
            return false;
        }
        ColorInfo color = (ColorInfo) other;
        return transfer == color.transfer && colorSpace == color.colorSpace;
    }

    @Override
    public int hashCode() {
        return transfer * 31 + colorSpace;
    }
}

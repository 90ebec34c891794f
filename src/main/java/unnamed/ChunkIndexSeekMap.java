/*
 * Maps playback times to byte positions using parallel arrays of point times and offsets, and
 * answers a seek with the point found for a time plus, when needed, the next point. The
 * constructor copies both arrays into lists, adding a zero point when the first time is above
 * zero. getSeekPoints searches the time list.
 */
package unnamed;

public final class ChunkIndexSeekMap implements SeekIndex {
    public final LongArrayList positions;
    public final LongArrayList timesUs;
    public long durationUs;

    public ChunkIndexSeekMap(long durationUs, long[] positions, long[] timesUs) {
        // Times and positions must be parallel; a length mismatch throws.
        ActivityUtils.checkArgument(positions.length == timesUs.length);
        int length = timesUs.length;
        // Prepend a point at zero when the first entry starts after time zero.
        boolean requestExtraPoint = length > 0 && timesUs[0] > 0;
        int extraLength = requestExtraPoint ? length + 1 : length;
        this.positions = new LongArrayList(extraLength, 5);
        this.timesUs = new LongArrayList(extraLength, 5);
        if (requestExtraPoint) {
            this.positions.add(0L);
            this.timesUs.add(0L);
        }
        this.positions.addAll(positions);
        this.timesUs.addAll(timesUs);
        this.durationUs = durationUs;
    }

    @Override
    public final boolean isSeekable() {
        // Empty input gives no points and is reported as not seekable.
        return timesUs.size > 0;
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        LongArrayList times = timesUs;
        if (times.size == 0) {
            return new SeekPointPair(SeekPosition.START, SeekPosition.START);
        }
        // If the search returns index 1 for 700 in {0, 500, 900}, the pair is 500 and 900. An
        // exact time match or the last index returns the same point twice.
        int index = TimeUtils.binarySearchFloor(times, timeUs);
        long indexTimeUs = times.get(index);
        SeekPosition seekPosition = new SeekPosition(indexTimeUs, positions.get(index));
        if (indexTimeUs == timeUs || index == timesUs.size - 1) {
            return new SeekPointPair(seekPosition, seekPosition);
        }
        int nextIndex = index + 1;
        return new SeekPointPair(seekPosition, new SeekPosition(timesUs.get(nextIndex), positions.get(nextIndex)));
    }

    @Override
    public final long getDurationUs() {
        return durationUs;
    }
}

// Replacement for Guava's ImmutableList.Builder.
package unnamed;

public class SequenceHolder extends SequenceList {
}

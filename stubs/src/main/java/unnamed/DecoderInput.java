// Stand-in for media3's MetadataInputBuffer: the input a metadata decoder is handed.
package unnamed;

public class DecoderInput {
}

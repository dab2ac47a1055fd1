/*
 * Frame info built from a metadata object and a fixed rotation, both set at construction; the
 * rotation is returned exactly as given.
 */
package unnamed;

/**
 * Frame info that carries the capture's 3A metadata.
 */
public final class MetadataFrameInfo implements FrameInfo {
    public final FrameMetadata metadata;
    private final int rotationDegrees;

    public MetadataFrameInfo(final FrameMetadata metadata, final int rotationDegrees) {
        this.metadata = metadata;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }
}

package unnamed;

/**
 * A camera frame handed to the analyzer.
 */
public final class AnalysisFrame {
    public final FrameProxy source;
    public final FrameInfo frameInfo;

    public AnalysisFrame(final FrameProxy source) {
        this.source = source;
        this.frameInfo = source.getFrameInfo();
    }

    public void close() {
        source.close();
    }
}

/*
 * The focus, exposure and white-balance states recorded for a captured frame.
 */
package unnamed;

public interface FrameMetadata {
    FocusState getFocusState();

    ExposureState getExposureState();

    WhiteBalanceState getWhiteBalanceState();
}

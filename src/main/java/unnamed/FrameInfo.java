/*
 * Per-frame info that exposes the rotation, in degrees, to apply to the frame.
 */
package unnamed;

public interface FrameInfo {
    int getRotationDegrees();
}

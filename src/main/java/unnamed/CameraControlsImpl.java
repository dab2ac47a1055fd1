/*
 * Camera controls that only record the last zoom ratio set, starting at 1.
 */
package unnamed;

public final class CameraControlsImpl implements CameraControls {
    public float zoomRatio = 1f;

    public void setZoomRatio(final float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }
}

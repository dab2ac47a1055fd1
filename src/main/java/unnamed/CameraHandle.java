/*
 * Wraps one bound camera's controls object, fixed at construction and returned unchanged.
 */
package unnamed;

/**
 * A bound camera.
 */
public final class CameraHandle {
    private final CameraControls controls;

    public CameraHandle(final CameraControls controls) {
        this.controls = controls;
    }

    public CameraControls getControls() {
        return controls;
    }
}

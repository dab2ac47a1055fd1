/*
 * Marker type for a camera's controls; it declares no methods.
 */
package unnamed;

public interface CameraControls {
}

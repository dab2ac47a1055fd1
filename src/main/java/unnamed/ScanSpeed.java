/*
 * Scan rate: NORMAL, the controller's default, or UNRESTRICTED.
 */
package unnamed;

public enum ScanSpeed {
    NORMAL,
    UNRESTRICTED
}

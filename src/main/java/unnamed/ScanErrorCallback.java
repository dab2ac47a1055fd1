/*
 * Receives the error text of a failed scan, once it has failed.
 */
package unnamed;

public interface ScanErrorCallback {
    void invoke(String message);
}

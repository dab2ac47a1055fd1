/*
 * Receives a successful result, such as the list of barcodes found.
 */
package unnamed;

public interface ResultCallback {
    void invoke(Object result);
}

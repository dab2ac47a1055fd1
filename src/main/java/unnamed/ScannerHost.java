package unnamed;

/**
 * Holds the controller of the running scanner, if any.
 */
public final class ScannerHost {
    public ScannerController controller;
}

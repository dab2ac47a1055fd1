package unnamed;

/**
 * Kind 15 ends the NORMAL-speed throttle of a ScannerController.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((ScannerController)target).throttled = false;
    }
}

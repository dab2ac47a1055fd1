package unnamed;

/**
 * A node of a list that grows at its tail, where each node is created after its prev.
 */
public abstract class ConcurrentListNode {
    private volatile ConcurrentListNode prev;
    private volatile ConcurrentListNode next;

    protected ConcurrentListNode(final ConcurrentListNode prev) {
        this.prev = prev;
        if (prev != null) {
            prev.next = this;
        }
    }

    public final ConcurrentListNode getNext() {
        return next;
    }

    public abstract boolean isCleanedUp();

    /**
     * Links the nearest live neighbours to each other; the tail is never removed.
     */
    public final void remove() {
        if (next == null) {
            return;
        }
        while (true) {
            ConcurrentListNode left = prev;
            while (left != null && left.isCleanedUp()) {
                left = left.prev;
            }
            ConcurrentListNode right = next;
            while (right.isCleanedUp() && right.next != null) {
                right = right.next;
            }
            right.prev = left;
            if (left != null) {
                left.next = right;
            }
            if ((right.isCleanedUp() && right.next != null) || (left != null && left.isCleanedUp())) {
                continue;
            }
            return;
        }
    }
}

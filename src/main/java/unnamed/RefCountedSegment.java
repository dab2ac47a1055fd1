/*
 * A linked-list segment whose removal depends on one packed atomic counter, with active pointers
 * in the upper 16 bits and cleaned slots in the lower bits. The segment counts as removable once
 * no pointers remain, every slot is cleaned and a next node exists. Subclasses supply the slot
 * count and how a slot is cleaned.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class RefCountedSegment extends ConcurrentListNode implements NotCompletedMarker
{
    public static final AtomicIntegerFieldUpdater CLEANED_UPDATER;
    public final long segmentId;
    private volatile int cleanedAndPointers$volatile;
    
    static {
        CLEANED_UPDATER = AtomicIntegerFieldUpdater.newUpdater((Class)RefCountedSegment.class, "cleanedAndPointers$volatile");
    }
    
    public RefCountedSegment(final long segmentId, final RefCountedSegment prev, final int pointers) {
        super(prev);
        this.segmentId = segmentId;
        // Pointer count lives in the upper 16 bits, cleaned slot count in the lower ones
        this.cleanedAndPointers$volatile = pointers << 16;
    }
    
    @Override
    public final boolean isCleanedUp() {
        // The counter equals segmentSize only with zero pointers and all slots cleaned, and a
        // segment with no next node is never reported as cleaned up.
        return RefCountedSegment.CLEANED_UPDATER.get(this) == this.segmentSize() && this.getNext() != null;
    }
    
    public final boolean decrementPointers() {
        // Subtracts one pointer (65536). Example: size 32 with one pointer and 32 cleaned slots
        // gives 65568, which drops to 32 here, so the result is true when a next node exists.
        return RefCountedSegment.CLEANED_UPDATER.addAndGet(this, -65536) == this.segmentSize() && this.getNext() != null;
    }
    
    public final void onSlotCleaned() {
        if (RefCountedSegment.CLEANED_UPDATER.incrementAndGet(this) == this.segmentSize()) {
            this.remove();
        }
    }
    
    /**
     * The compare-and-set loop adds one pointer unless the segment is already removable, and a
     * failed compare-and-set rereads the counter and tries again.
     */
    public final boolean tryIncrementPointers() {
        int n;
        AtomicIntegerFieldUpdater cleanedUpdater;
        do {
            cleanedUpdater = RefCountedSegment.CLEANED_UPDATER;
            n = cleanedUpdater.get(this);
            if (n == this.segmentSize() && this.getNext() != null) {
                return false;
            }
        } while (!cleanedUpdater.compareAndSet(this, n, 65536 + n));
        return true;
    }
    
    public abstract int segmentSize();
    
    public abstract void cleanSlot(final int index, final ExecutionContext context);
}

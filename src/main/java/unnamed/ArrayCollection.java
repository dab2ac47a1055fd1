package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only Collection over an array. The array is not copied, varargs or not.
 */
public final class ArrayCollection extends AbstractCollection {
    private final Object[] values;

    public ArrayCollection(final Object[] values, final boolean isVarargs) {
        this.values = values;
    }

    @Override
    public Iterator iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }
}

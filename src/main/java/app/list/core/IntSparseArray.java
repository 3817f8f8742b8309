package app.list.core;

/**
 * Maps int keys to values in parallel arrays. Keys are sorted ascending in the first size slots,
 * which keeps lookups binary.
 */
public class IntSparseArray<E> implements Cloneable {
    /**
     * Placed in a values slot to mark a removed entry. Such a slot counts as missing.
     */
    public static final Object deletedMarker = new Object();
    /**
     * True when marked slots may exist and compact is due before index-based access.
     */
    public boolean garbage = false;

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public IntSparseArray() {
        // Capacity 10 rounds up to 13 slots.
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public IntSparseArray(int initialCapacity) {
        if (initialCapacity == 0) {
            // Shares the static empty arrays. The first put replaces them with new ones.
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
        size = 0;
    }

    @Override
    public IntSparseArray<E> clone() {
        IntSparseArray<E> clone = null;
        try {
            clone = (IntSparseArray<E>) super.clone();
            // The key and value arrays are copied, so puts on the clone leave this one unchanged.
            // The stored values themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            /* ignore */
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(int key, E valueIfKeyNotFound) {
        int i = ArrayUtils.binarySearch(keys, size, key);
        // A marked slot is reported as not found.
        if (i < 0 || values[i] == deletedMarker) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     * <p>
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public int keyAt(int index) {
        // Compacts first so that indices skip marked slots.
        if (garbage) {
            compact();
        }

        return keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        int i = ArrayUtils.binarySearch(this.keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;

            // Reuses a marked slot at the insertion point without shifting anything.
            if (i < size && values[i] == deletedMarker) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (garbage && size >= keys.length) {
                // Compacting moves entries, so the insertion point is searched again.
                compact();

                i = ~ArrayUtils.binarySearch(this.keys, size, key);
            }

            if (size >= keys.length) {
                // Grows to the next ideal size. From 13 slots, need 14 becomes 56 bytes, rounded
                // to 116, so 29 slots.
                int n = ArrayUtils.idealIntArraySize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            if (size - i != 0) {
                // Shifts the tail right by one to open slot i while keeping keys sorted.
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArray
     * currently stores.
     */
    public int length() {
        if (garbage) {
            compact();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     * <p>
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    public E valueAt(int index) {
        if (garbage) {
            compact();
        }

        return (E) values[index];
    }

    /**
     * Removes all key-value mappings from this SparseArray.
     */
    public void clear() {
        int n = size;
        Object[] values = this.values;

        // Nulls the values so they can be collected. Keys stay, and capacity is unchanged.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        garbage = false;
    }

    /**
     * {@inheritDoc}
     * <p>
     * <p>This implementation composes a string by iterating over its mappings.
     * If this map contains itself as a value, the string "(this Map)"
     * will appear in its place.
     */
    @Override
    public String toString() {
        // length() compacts, so size below counts only live entries.
        if (length() <= 0) {
            return "{}";
        }

        // Initial capacity allows about 28 characters per entry.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');

            Object value = valueAt(i);

            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }

        }
        buffer.append('}');
        return buffer.toString();
    }

    public final void compact() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        // Slides live entries left in order and nulls the vacated value slots.
        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != deletedMarker) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }

    public int[] keys;
    public Object[] values;
    public int size;

}

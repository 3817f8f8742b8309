package app.list.core;

public class ArrayUtils {

    public static final int[] EMPTY_INTS = new int[0];

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    public static int idealIntArraySize(int need) {
        // Works in bytes. need 10 gives 40 bytes, rounded to 52, so 13 ints.
        return idealByteArraySize(need * 4) / 4;
    }

    public static int idealByteArraySize(int need) {
        // Rounds up to the next 2^i - 12 for i from 4 to 31. 40 gives 52; 4 gives 4.
        for (int i = 4; i < 32; i++) if (need <= (1 << i) - 12) return (1 << i) - 12;

        return need;
    }

    /**
     * @param array Array of integers to search.
     * @param size  Number of integers in the array.
     * @param value Value to search for.
     * @return Index of the position of value or ~position if the value is not found in the list.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        // Only the first size entries are searched, and they must be sorted ascending.
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even when lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final int midValue = array[mid];

            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue > value) {
                hi = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        // Gives the insertion point as negative. Searching [2,5,9] for 6 returns ~2, which is -3.
        return ~lo;  // value not present
    }
}

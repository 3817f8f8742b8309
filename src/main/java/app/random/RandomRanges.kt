package app.random

/**
 * The message shows the range as half-open, e.g. "Random range is empty: [5, 5)." for equal
 * bounds.
 */
internal fun rangeEmptyMessage(from: Any, until: Any): String =
    "Random range is empty: [$from, $until)."

/**
 * Checks whether the range [from, until) is empty,
 * and if it is, raises an exception with a
 * message describing the range
 */
internal fun checkRangeDouble(from: Double, until: Double) {
    // NaN bounds fail here as well, since every comparison with NaN is false.
    require(until > from) { rangeEmptyMessage(from, until) }
}

/**
 * Checks whether the range [from, until) is empty,
 * and if it is, raises an exception with a
 * message describing the range
 */
internal fun checkRangeInt(from: Int, until: Int) {
    // Equal bounds count as empty, e.g. from 3 until 3 throws IllegalArgumentException.
    require(until > from) { rangeEmptyMessage(from, until) }
}

/**
 * Checks whether the range [from, until) is empty,
 * and if it is, raises an exception with a
 * message describing the range
 */
internal fun checkRangeLong(from: Long, until: Long) {
    // require builds the message lambda only when the check fails.
    require(until > from) { rangeEmptyMessage(from, until) }
}

/**
 * Position of the highest set bit of [value].
 */
internal fun floorLog2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)

/**
 * Takes the upper [bitCount] bits of [value]; gives 0 when [bitCount] is 0.
 */
internal fun takeUpperBits(value: Int, bitCount: Int): Int =
    value.ushr(32 - bitCount) and (-bitCount).shr(31)

package app.random

/**
 * Combines [high] and [low] into one value and scales it by 2^-53.
 */
internal fun nextDoubleFromBits(high: Int, low: Int): Double {
    // 9007199254740992 is 2^53. For example, high = 1 and low = 0 gives 2^27 / 2^53 = 2^-26.
    return ((high.toLong() shl 27) + low).toDouble() / 9007199254740992L
}

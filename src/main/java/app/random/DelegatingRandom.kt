/*
 * Adapts a java.util.Random, which subclasses supply through impl, to the Kotlin Random API by
 * forwarding each call to it.
 */
package app.random

import kotlin.random.Random

internal abstract class DelegatingRandom: Random() {
    abstract val impl: java.util.Random

    /**
     * Keeps the top bitCount bits of a 32-bit draw. For 8: nextInt() ushr 24, masked by -1. For 0:
     * the mask is 0, so the result is 0.
     */
    override fun nextBits(bitCount: Int): Int = takeUpperBits(impl.nextInt(), bitCount)

    override fun nextBoolean(): Boolean = impl.nextBoolean()

    override fun nextBytes(array: ByteArray): ByteArray {
        impl.nextBytes(array)
        return array
    }

    override fun nextDouble(): Double = impl.nextDouble()

    override fun nextFloat(): Float = impl.nextFloat()

    override fun nextInt(): Int = impl.nextInt()

    override fun nextInt(until: Int): Int = impl.nextInt(until)

    override fun nextLong(): Long = impl.nextLong()
}

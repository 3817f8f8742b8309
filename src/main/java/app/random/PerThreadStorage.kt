/*
 * Gives each thread its own Random, created on that thread's first get.
 */
package app.random

/**
 * One java.util.Random for each thread that asks PerThreadRandom for a number.
 */
internal class PerThreadStorage : ThreadLocal<java.util.Random>() {
    override fun initialValue(): java.util.Random = java.util.Random()
}

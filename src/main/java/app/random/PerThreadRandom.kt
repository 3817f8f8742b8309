/*
 * Supplies impl by reading storage.get() on every access and casting it to java.util.Random.
 */
package app.random

import java.util.Random

internal class PerThreadRandom: DelegatingRandom() {
    private val storage: PerThreadStorage = PerThreadStorage()

    override val impl: Random
        get() = storage.get() as Random
}

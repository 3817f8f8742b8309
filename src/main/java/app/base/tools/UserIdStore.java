/*
 * Hands out random ints in [0, bound) from one shared Random; bound must be positive, or nextInt
 * throws IllegalArgumentException.
 */
package app.base.tools;

import java.util.Random;

public class UserIdStore {

    private static final Random random = new Random();

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}

/*
 * Holds a type, level, bit flags and up to three names, with queries that test nibble-wide bit
 * ranges of the flags.
 */
package app.order;

public class TalismanInfo {
    public int type;
    public int level = 0;
    public int flags = 0;
    /**
     * Starts as three null slots, so getFirstName returns null until setNames stores a caller's
     * array by reference.
     */
    public String[] names = new String[3];

    public TalismanInfo(String name, int type, int level, boolean isPlural) {
        this.type = type;
        this.level = level;
    }

    public void applyOffsets(float[] offsets) {}

    public void addFlag(int f) {
        flags |= f;
    }

    public int getType() {
        return type;
    }

    public String getFirstName() {
        return names[0];
    }

    public int getLevel() {
        return level;
    }

    public boolean hasSpecialFlag() {
        // 0xf00 covers bits 8–11, 0xf0 bits 4–7 and 0xf bits 0–3; hasAnyFlag also counts bits
        // above 11.
        return (flags & 0xf00) != 0;
    }

    public boolean hasMidFlag() {
        return (flags & 0xf0) != 0;
    }

    public boolean hasAnyFlag() {
        return flags != 0;
    }

    public boolean hasLowFlag() {
        return (flags & 0xf) != 0;
    }

    public boolean isLevelZero() {
        return level == 0;
    }

    public void setNames(String[] names) {
        this.names = names;
    }
}

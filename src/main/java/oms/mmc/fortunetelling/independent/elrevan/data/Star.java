/*
 * One star of a chart: its code sets a category and a level, and for certain codes the code of its
 * paired opposite, all in the constructor. Other fields such as brightness, alias and phase are
 * assigned afterwards. Stars sort by code through compareTo and can be copied with clone.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

public class Star implements Comparable<Star>, Cloneable {
    public int brightness;
    public int category;
    /**
     * Defaults to Integer.MAX_VALUE; the constructor always overwrites it.
     */
    public int code = 2147483647;
    public String displayName;
    public String alias;
    public String shortName;
    public int level;
    /**
     * Null unless assigned elsewhere.
     */
    public Star partner = null;
    public boolean selected = false;
    /**
     * Stays -1 until a phase is assigned.
     */
    public int phase = -1;
    /**
     * Stays -1 unless the code appears in OPPOSITE_PAIRS.
     */
    public int oppositeCode = -1;

    // Each code of a pair refers to the other one
    public static final int[][] OPPOSITE_PAIRS = {
            {16, 17},
            {18, 19},
            {20, 21},
            {22, 23},
            {24, 25},
            {26, 27}
    };

    /**
     * Only code and displayName are stored; fullName, aliasName, abbreviation and description are
     * not kept, so alias and shortName start as null.
     */
    public Star(int code, String displayName, String fullName, String aliasName, String abbreviation, String description) {
        super();
        this.code = code;
        this.displayName = displayName;
        // Category by code range: 0 gives 0, 1 to 13 give 1, 14 to 27 give 3, and any other code,
        // negatives and 28 or above included, gives 5.
        if (code == 0) {
            this.category = 0;
        } else if (code > 0 && code <= 13) {
            this.category = 1;
        } else if (code > 13 && code <= 27) {
            this.category = 3;
        } else {
            this.category = 5;
        }

        // Level is 6 for codes 14 to 21 and 7 for codes 22 to 27; any other code leaves it at 0.
        if (code > 13 && code < 22) {
            this.level = 6;
        } else if (code > 21 && code < 28) {
            this.level = 7;
        }

        // Every paired code is above 15, so lower codes skip the search.
        if(code > 15) {
            for (int i = 0; i < OPPOSITE_PAIRS.length; i++) {
                int[] pair = OPPOSITE_PAIRS[i];
                // Matching either side of a pair gives the other side: code 18 gets 19, and 19
                // gets 18.
                if (code == pair[0]) {
                    this.oppositeCode = pair[1];
                } else if (code == pair[1]) {
                    this.oppositeCode = pair[0];
                }
            }
        }
    }

    @Override
    public Star clone() {
        Star copy = null;
        try {
            // Object.clone copies the fields shallowly, so the copy shares partner and the String
            // fields with the original.
            copy = (Star) super.clone();
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }

        return copy;
    }

    @Override
    public int compareTo(Star other) {
        // Orders by ascending code: a star with a lower code compares as less.
        return other.code > this.code ? -1 : 1;
    }

    public Star getPartner() {
        return this.partner;
    }

    public int getCode() {
        return this.code;
    }

    public int getBrightness() {
        return this.brightness;
    }

    public int getCategory() {
        return this.category;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getOppositeCode() {
        return this.oppositeCode;
    }

    public String getAlias() {
        return this.alias;
    }

    public int getPhase() {
        return this.phase;
    }

    public String getShortName() {
        return this.shortName;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}

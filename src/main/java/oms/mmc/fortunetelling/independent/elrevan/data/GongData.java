/*
 * Holds one of the twelve palaces of a chart: its position index, the stars placed in it, and
 * related stars and ranges set by the chart builder. A palace is created with only its index set,
 * then filled through its public fields or through addStar.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 本类描述宫信息
 */


public class GongData {
    public int index;
    public int[] ageRange;
    public Star mainStar;
    public List<Star> stars;
    public Star opposite;
    public Star opposing;
    /**
     * Stays -1 until a start age is assigned.
     */
    public int startAge = -1;
    public int[] yearRange;
    public String name;
    public int element;
    public Star trine;
    public int stem;

    /**
     * Only the index and an empty star list are set; every other field keeps its default of null
     * or 0, and startAge keeps -1.
     */
    public GongData(int index) {
        this.stars = new ArrayList<>();
        this.index = index;
    }

    /**
     * Appends without checking for duplicates, so adding the same star twice lists it twice.
     */
    public void addStar(Star star) {
        stars.add(star);
    }

    public Star getOpposite() {
        return opposite;
    }

    public Star getMainStar() {
        return mainStar;
    }

    public int[] getAgeRange() {
        return ageRange;
    }

    public int getStartAge() {
        return startAge;
    }

    public int getIndex() {
        return index;
    }

    public int getElement() {
        return element;
    }

    public Star getTrine() {
        return trine;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list change this palace.
     */
    public List<Star> getStars() {
        return stars;
    }

    public Star getOpposing() {
        return opposing;
    }

    public int getStem() {
        return stem;
    }

    public int[] getYearRange() {
        return yearRange;
    }
}

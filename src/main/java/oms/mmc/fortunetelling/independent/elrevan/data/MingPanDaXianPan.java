/*
 * DaXian layer of a chart: it wraps another chart view, answers each base query by passing it on,
 * and keeps its own twelve palaces and star map. Stars come in through addStarToGong, keyed by
 * code, or through putStar under a key the caller chooses; both fill the same map that
 * getDaXianStarByName reads. getPeriod returns 0 here rather than the wrapped value.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.numerology.Lunar;

public class MingPanDaXianPan implements MingPanDaXianComponent {
    /**
     * Every inherited query forwards here, so it must be non-null before any of them is called.
     */
    public MingPanComponent base;
    public List<GongData> gongs;
    /**
     * Shared by addStarToGong, with code keys, and putStar, with free keys, so a name equal to a
     * code string overwrites that entry.
     */
    public Map<String, Star> starsByName;

    public MingPanDaXianPan(MingPanComponent base) {
        this.base = base;
        this.gongs = new ArrayList();
        int i = 0;
        while (i < 12) {
            this.gongs.add(new GongData(i));
            ++i;
        }

        this.starsByName = new HashMap();
    }

    @Override
    public int getBureau() {
        return this.base.getBureau();
    }

    @Override
    public GongData getGong(int index) {
        // Returns the wrapped chart's palace, not this layer's; getDaXianGong gives this layer's
        // own palaces.
        return this.base.getGong(index);
    }


    /**
     * An out-of-range index still records the star in the map, just not in a palace.
     */
    public void addStarToGong(int index, Star star) {
        if (index >= 0 && index < this.gongs.size()) {
            this.gongs.get(index).addStar(star);
        }

        this.starsByName.put(String.valueOf(star.code), star);
    }

    /**
     * Registers the star under the caller's key without placing it in a palace.
     */
    public void putStar(String shortName, Star star) {
        this.starsByName.put(shortName, star);
    }

    @Override
    public int getBirthYear() {
        return this.base.getBirthYear();
    }

    @Override
    public String getCyclicYear() {
        return this.base.getCyclicYear();
    }

    @Override
    public String getMonthBranch() {
        return this.base.getMonthBranch();
    }

    @Override
    public int getTime() {
        return this.base.getTime();
    }

    @Override
    public Lunar getLunar() {
        return this.base.getLunar();
    }

    @Override
    public Star[] getStars() {
        return this.base.getStars();
    }

    @Override
    public Star getStarByName(String name) {
        return this.base.getStarByName(name);
    }

    @Override
    public int getYearOffset() {
        return this.base.getYearOffset();
    }

    @Override
    public int getYearBranch() {
        return this.base.getYearBranch();
    }

    @Override
    public String getHourStem() {
        return this.base.getHourStem();
    }

    @Override
    public int getMonth() {
        return this.base.getMonth();
    }

    @Override
    public String getHourBranch() {
        return this.base.getHourBranch();
    }

    @Override
    public GongData getDaXianGong(int index) {
        // No bounds check here, so an index outside 0 to 11 throws IndexOutOfBoundsException,
        // whereas MingPan.getGong returns null.
        return this.gongs.get(index);

    }

    @Override
    public Star getDaXianStarByName(String shortName) {
        return this.starsByName.get(shortName);
    }

    @Override
    public int getPeriod() {
        // Always 0, not forwarded to the wrapped chart.
        return 0;
    }
}

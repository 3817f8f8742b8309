/*
 * Natal chart data: the lunar birth date, derived time and month indices, twelve palaces, and a
 * lookup of stars by code string. The layered chart classes in this package wrap an instance
 * through MingPanComponent and pass their natal queries to it. Most fields are public and set from
 * outside after construction; the constructor sets only the date, birth year, time index, month,
 * palace list and star map.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.numerology.Lunar;

public class MingPan implements MingPanComponent {

    /**
     * Keys are the star code as a decimal string, added by addStarToGong.
     */
    public HashMap<String, Star> starsByName = null;
    /**
     * Not set by the constructor; stays null until assigned from outside.
     */
    public Star[] stars;
    public Lunar lunar;
    public List<GongData> gongs;

    public int period;
    public int bureau;
    public int yearOffset;
    public String cyclicYear;
    public int birthYear;
    public int yearBranch;
    public String monthBranch;
    public String hourStem;
    public String hourBranch;
    public int timeIndex;
    public int month;
    public int dayStem;
    public int dayBranch;

    public MingPan(Lunar lunar, int birthYear) {
        this.lunar = lunar;
        this.birthYear = birthYear;

        int lunarTime = lunar.getLunarTime();
        // A lunar time of 12 or more becomes 0, so 12 maps to 0 while 5 stays 5.
        this.timeIndex = lunarTime >= 12 ? 0 : lunar.getLunarTime();
        // Months above 12 are shifted down by 11, so 13 becomes 2; months 1 to 12 pass through
        // unchanged.
        this.month = lunar.getLunarMonth() > 12 ? lunar.getLunarMonth() - 11 : lunar.getLunarMonth();

        this.starsByName = new HashMap();
        this.gongs = new ArrayList();

        int i;
        // Creates twelve palaces indexed 0 to 11, matching the bounds checks in getGong and
        // addStarToGong.
        for (i = 0; i < 12; ++i) {
            this.gongs.add(new GongData(i));
        }
    }

    @Override
    public int getBureau() {
        return this.bureau;
    }

    @Override
    public GongData getGong(int index) {
        // An out-of-range index returns null instead of throwing.
        return (index < 0 || index >= this.gongs.size()) ? null : this.gongs.get(index);
    }


    /**
     * An out-of-range index skips the palace but still maps the star by code, so it can be found
     * by name without sitting in any palace.
     */
    public void addStarToGong(int index, Star star) {
        if (index >= 0 && index < this.gongs.size()) {
            this.gongs.get(index).addStar(star);
        }

        // A later star with the same code replaces the earlier entry in the map.
        this.starsByName.put(String.valueOf(star.code), star);
    }

    @Override
    public int getBirthYear() {
        return this.birthYear;
    }

    @Override
    public String getCyclicYear() {
        return this.cyclicYear;
    }

    @Override
    public int getPeriod() {
        return this.period;
    }

    @Override
    public String getMonthBranch() {
        return this.monthBranch;
    }

    @Override
    public int getTime() {
        return this.timeIndex;
    }

    @Override
    public Lunar getLunar() {
        return this.lunar;
    }

    @Override
    public Star[] getStars() {
        return this.stars;
    }

    @Override
    public Star getStarByName(String name) {
        // Looks up by the code string that addStarToGong used, for example "5" for code 5.
        return this.starsByName.get(name);
    }

    @Override
    public int getYearOffset() {
        return this.yearOffset;
    }

    @Override
    public int getYearBranch() {
        return this.yearBranch;
    }

    @Override
    public String getHourStem() {
        return this.hourStem;
    }

    @Override
    public int getMonth() {
        return this.month;
    }

    @Override
    public String getHourBranch() {
        return this.hourBranch;
    }
}

/*
 * Read-only view of a chart shared by the natal chart and every layered chart, so callers can
 * query birth data, palaces and stars without knowing which layer they hold.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import oms.mmc.numerology.Lunar;

public interface MingPanComponent {
    int getBureau();

    GongData getGong(int index);

    int getBirthYear();

    String getCyclicYear();

    int getPeriod();

    String getMonthBranch();

    int getTime();

    Lunar getLunar();

    Star[] getStars();

    Star getStarByName(String name);

    int getYearOffset();

    int getYearBranch();

    String getHourStem();

    int getMonth();

    String getHourBranch();
}

/*
 * LiuNian layer that wraps a DaXian view: base and DaXian queries go to the wrapped object, and
 * its own palaces, star map, star array, bureau, time and year stem answer the LiuNian queries.
 * The constructor leaves liuNianStars, liuNianBureau, liuNianTime and liuNianYearStem unset, so
 * they read as null or 0 until assigned. Layers stack by nesting: a LiuYue layer wraps this one
 * and forwards LiuNian queries back here.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.numerology.Lunar;

public class MingPanLiuNianPan implements MingPanLiuNianComponent {
    public MingPanDaXianComponent base;
    public int liuNianBureau;
    public List<GongData> gongs;
    /**
     * Null until assigned; getLiuNianStars returns it as is.
     */
    public Star[] liuNianStars;
    /**
     * Filled by addStarToGong with code-string keys and by putStar with free keys; only
     * getLiuNianStarByName reads it.
     */
    public Map<String, Star> starsByName;
    public int liuNianTime;
    public int liuNianYearStem;

    public MingPanLiuNianPan(MingPanDaXianComponent base) {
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
        // Natal palace reached through the wrapped view; getLiuNianGong gives this layer's
        // palaces.
        return this.base.getGong(index);
    }


    /**
     * Same rule as the other layers: an index outside 0 to 11 skips the palace, but the star is
     * still mapped by its code.
     */
    public void addStarToGong(int index, Star star) {
        if (index >= 0 && index < this.gongs.size()) {
            this.gongs.get(index).addStar(star);
        }

        this.starsByName.put(String.valueOf(star.code), star);
    }

    /**
     * Puts the star in the map only, under the given key, replacing any earlier star there.
     */
    public void putStar(String shortName, Star star) {
        this.starsByName.put(shortName, star);
    }

    @Override
    public int getBirthYear() {
        return this.base.getBirthYear();
    }

    @Override
    public Star[] getLiuNianStars() {
        return this.liuNianStars;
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
    public Star getLiuNianStarByName(String shortName) {
        // Reads only this layer's map; natal stars need getStarByName and DaXian stars
        // getDaXianStarByName.
        return this.starsByName.get(shortName);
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
    public int getLiuNianBureau() {
        return this.liuNianBureau;
    }

    @Override
    public GongData getLiuNianGong(int index) {
        // Indexes the list directly, so only 0 to 11 are valid.
        return this.gongs.get(index);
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
    public int getLiuNianTime() {
        return this.liuNianTime;
    }

    @Override
    public GongData getDaXianGong(int index) {
        // Forwarded to the wrapped view, so DaXian palaces come from the layer below.
        return this.base.getDaXianGong(index);
    }

    @Override
    public Star getDaXianStarByName(String name) {
        return this.base.getDaXianStarByName(name);
    }

    @Override
    public int getLiuNianYearStem() {
        return this.liuNianYearStem;
    }

    @Override
    public int getPeriod() {
        // Returns 0 whatever the wrapped chart holds.
        return 0;
    }
}

/*
 * LiuYue layer that wraps a LiuNian view: it answers natal, DaXian and LiuNian queries by passing
 * them on, and LiuYue queries from its own palaces, star map, star array and month. A LiuRi layer
 * wraps this one in turn, so its LiuYue answers come from here. The constructor leaves
 * liuYueStars, liuYueMonth and period at null or 0, and their getters read them back unchanged.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.numerology.Lunar;

public class MingPanLiuYuePan implements MingPanLiuYueComponent {
    /**
     * Needed by all forwarded queries; the constructor stores it without a null check.
     */
    public MingPanLiuNianComponent base;
    public List<GongData> gongs;
    /**
     * Shared by addStarToGong and putStar; read by getLiuYueStarByName.
     */
    public Map<String, Star> starsByName;
    public Star[] liuYueStars;
    public int period;
    public int liuYueMonth;

    public MingPanLiuYuePan(MingPanLiuNianComponent base) {
        this.base = base;
        this.gongs = new ArrayList();
        int i = 0;
        // Twelve empty palaces, indices 0 to 11, fill the list before any star is added.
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
        // Reaches the natal chart's palaces through the wrapped chain.
        return this.base.getGong(index);
    }


    /**
     * An out-of-range index adds no palace entry, but the map still gains the star under its code
     * string.
     */
    public void addStarToGong(int index, Star star) {
        if (index >= 0 && index < this.gongs.size()) {
            this.gongs.get(index).addStar(star);
        }

        this.starsByName.put(String.valueOf(star.getCode()), star);
    }

    /**
     * Registers the star in the map only, under the supplied key.
     */
    public void putStar(String name, Star star) {
        this.starsByName.put(name, star);
    }

    @Override
    public int getBirthYear() {
        return this.base.getBirthYear();
    }

    @Override
    public Star[] getLiuNianStars() {
        return this.base.getLiuNianStars();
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
    public Star getLiuNianStarByName(String name) {
        return this.base.getLiuNianStarByName(name);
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
        return this.base.getLiuNianBureau();
    }

    @Override
    public GongData getLiuNianGong(int index) {
        // LiuNian palaces come from the wrapped layer.
        return this.base.getLiuNianGong(index);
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
        return this.base.getLiuNianTime();
    }

    @Override
    public GongData getDaXianGong(int index) {
        return this.base.getDaXianGong(index);
    }

    @Override
    public Star getDaXianStarByName(String name) {
        return this.base.getDaXianStarByName(name);
    }

    @Override
    public int getLiuNianYearStem() {
        return this.base.getLiuNianYearStem();
    }

    @Override
    public GongData getLiuYueGong(int index) {
        // No range check; valid indices are 0 to 11.
        return this.gongs.get(index);
    }

    @Override
    public Star getLiuYueStarByName(String name) {
        // Searches this layer's map only, keyed as in addStarToGong or putStar.
        return this.starsByName.get(name);
    }

    @Override
    public Star[] getLiuYueStars() {
        return this.liuYueStars;
    }

    @Override
    public int getLiuYueMonth() {
        return this.liuYueMonth;
    }

    @Override
    public int getPeriod() {
        // Returns this layer's own field, not the wrapped chart's value.
        return this.period;
    }
}

/*
 * Outermost layer in this package: it wraps a LiuYue view, adds LiuRi palaces, stars and a day,
 * and forwards every other query down the chain. A query such as getDaXianGong passes through the
 * LiuYue and LiuNian layers before the DaXian layer answers it, so each wrapped layer must already
 * be built. Its twelve palaces and star map start empty, and liuRiDay, liuRiStars and period stay
 * at null or 0 until assigned.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.numerology.Lunar;

public class MingPanLiuRiPan implements MingPanLiuRiComponent {
    /**
     * Each non-LiuRi query is handed to this object.
     */
    public MingPanLiuYueComponent base;
    public int liuRiDay;
    public List<GongData> gongs;
    /**
     * Keys are code strings from addStarToGong or names given to putStar; a collision replaces the
     * earlier star.
     */
    public Map<String, Star> starsByName;
    public Star[] liuRiStars;
    public int period;

    public MingPanLiuRiPan(MingPanLiuYueComponent base) {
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
    public Star getLiuRiStarByName(String name) {
        // Looks only in this layer's map, so LiuYue or LiuNian stars under the same key are not
        // found here.
        return this.starsByName.get(name);
    }

    @Override
    public Star[] getLiuRiStars() {
        return this.liuRiStars;
    }

    @Override
    public int getBureau() {
        return this.base.getBureau();
    }

    @Override
    public GongData getGong(int index) {
        // Forwarded down to the natal palaces; this layer's own palaces come from getLiuRiGong.
        return this.base.getGong(index);
    }


    /**
     * An out-of-range index skips the palace, but the star still enters the map under its code
     * string.
     */
    public void addStarToGong(int index, Star star) {
        if (index >= 0 && index < this.gongs.size()) {
            this.gongs.get(index).addStar(star);
        }

        this.starsByName.put(String.valueOf(star.getCode()), star);
    }

    /**
     * Adds to the map only; no palace receives the star.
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
        // Forwarded through the LiuYue layer to the LiuNian layer that owns the array.
        return this.base.getLiuNianStars();
    }

    @Override
    public int getLiuRiDay() {
        return this.liuRiDay;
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
    public int getLiuYueMonth() {
        // Month held by the wrapped LiuYue layer.
        return this.base.getLiuYueMonth();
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
        // Passed through the LiuYue layer to the LiuNian palaces.
        return this.base.getLiuNianGong(index);
    }

    @Override
    public int getYearBranch() {
        return this.base.getYearBranch();
    }

    @Override
    public GongData getLiuYueGong(int index) {
        // The wrapped layer's own LiuYue palace, not the natal one.
        return this.base.getLiuYueGong(index);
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
    public Star[] getLiuYueStars() {
        return this.base.getLiuYueStars();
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
    public GongData getLiuRiGong(int index) {
        // Direct list access, so an index outside 0 to 11 throws IndexOutOfBoundsException.
        return this.gongs.get(index);
    }

    @Override
    public Star getLiuYueStarByName(String name) {
        return this.base.getLiuYueStarByName(name);
    }

    @Override
    public int getPeriod() {
        // Returns this layer's own field, 0 unless assigned, instead of forwarding.
        return this.period;
    }
}

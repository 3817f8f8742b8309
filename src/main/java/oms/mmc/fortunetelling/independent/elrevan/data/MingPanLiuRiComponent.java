/*
 * Extends the LiuYue view with a LiuRi layer: a star array and lookup, a day value and its own
 * palaces.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

public interface MingPanLiuRiComponent extends MingPanLiuYueComponent {
    Star getLiuRiStarByName(String name);

    Star[] getLiuRiStars();

    int getLiuRiDay();

    GongData getLiuRiGong(int index);
}

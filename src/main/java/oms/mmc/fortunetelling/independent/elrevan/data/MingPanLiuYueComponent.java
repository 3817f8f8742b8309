/*
 * Extends the LiuNian view with a LiuYue layer: a month value, palaces, a star array and a star
 * lookup.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

public interface MingPanLiuYueComponent extends MingPanLiuNianComponent {
    int getLiuYueMonth();

    GongData getLiuYueGong(int index);

    Star[] getLiuYueStars();

    Star getLiuYueStarByName(String name);
}

/*
 * Extends the DaXian view with a LiuNian layer: its own star array and lookup, palaces, bureau,
 * time and year stem.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

public interface MingPanLiuNianComponent extends MingPanDaXianComponent {
    Star[] getLiuNianStars();

    Star getLiuNianStarByName(String name);

    int getLiuNianBureau();

    GongData getLiuNianGong(int index);

    int getLiuNianTime();

    int getLiuNianYearStem();
}

/*
 * Looks up a name in the oms_mmc_shishen string array through a fixed 10×10 index table, given two
 * indexes from 0 to 9.
 */
package app.braridor;

import android.content.res.Resources;

import oms.mmc.R;

/**
 * 十神查询类
 */
public class ShiShenNames {
    /**
     * Every row holds each value 0 to 9 exactly once, and the diagonal is always 0.
     */
    public static final int[][] shiShenIndex = {
            {0, 1, 3, 2, 5, 4, 7, 6, 9, 8},
            {1, 0, 2, 3, 4, 5, 6, 7, 8, 9},
            {9, 8, 0, 1, 3, 2, 5, 4, 7, 6},
            {8, 9, 1, 0, 2, 3, 4, 5, 6, 7},
            {7, 6, 9, 8, 0, 1, 3, 2, 5, 4},
            {6, 7, 8, 9, 1, 0, 2, 3, 4, 5},
            {5, 4, 7, 6, 9, 8, 0, 1, 3, 2},
            {4, 5, 6, 7, 8, 9, 1, 0, 2, 3},
            {3, 2, 5, 4, 7, 6, 9, 8, 0, 1},
            {2, 3, 4, 5, 6, 7, 8, 9, 1, 0}
    };

    /**
     * 获取十神名称
     */
    public static String getShiShen(Resources mResources, int index, int indexX) {
        String[] names = mResources.getStringArray(R.array.oms_mmc_shishen);
        return names[shiShenIndex[index][indexX]];
    }
}

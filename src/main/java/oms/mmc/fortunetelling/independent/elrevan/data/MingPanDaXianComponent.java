/*
 * Adds a DaXian set of palaces and a DaXian star lookup to the base chart view.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

public interface MingPanDaXianComponent extends MingPanComponent {
    GongData getDaXianGong(int index);

    Star getDaXianStarByName(String name);
}

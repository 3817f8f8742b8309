/*
 * Serializable record of one person's birth data, gender and type, sample and unknown-time flags,
 * and paid items keyed by item string.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import java.io.Serializable;
import java.util.HashMap;

public class PayKey implements Serializable {
	public static final long serialVersionUID = 8347572252638586947L;
	public int year;
	public int month;
	public int day;
	public int time;
	public int type = 0;
	public int gender;

	public HashMap<String, PayData> mPayItem;
	public boolean sample = false;
	public boolean isUnknownTime = false;
}

/*
 * Holds one person's birth data, region and purchase state as read from the legacy store. Two
 * purchase models sit side by side. paidKeys with unlockAll is read by isUnlocked. The payItems
 * map, set from the deserialized key blob, is read by isKeyPaid, which LegacyDataMigrator uses.
 */
package app.elrevan.pay4;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import oms.mmc.fortunetelling.independent.elrevan.provider.PayData;
import oms.mmc.numerology.Lunar;

import app.braridor.CalendarUtil;

public class PersonRecord {
    public Lunar lunar;
    public String regionCode;
    public String regionName;
    public Calendar birthCalendar;
    public String personName;
    public int gender;
    public int dateType;
    public boolean unlockAll;
    public boolean unknownTime;
    public HashSet<String> paidKeys;

    /**
     * @param regionCode
     * @param regionName
     * @param unlockAll   为true时所有内容视为已解锁
     * @param name
     * @param gender
     * @param dateType
     * @param time        出生时间的毫秒数
     * @param unknownTime 是否是忘时
     */
    public PersonRecord(String regionCode, String regionName, boolean unlockAll, String name, int gender, int dateType, long time, boolean unknownTime) {
        // The birth Calendar is a new instance in the default time zone. getBirthCalendar returns
        // this same object, so a caller that changes it changes the record.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        this.birthCalendar = c;
        this.regionCode = regionCode;
        this.regionName = regionName;
        this.unlockAll = unlockAll;
        this.personName = name;
        this.gender = gender;
        // The lunar date is computed once here and does not follow later changes to the birth
        // Calendar.
        this.lunar = CalendarUtil.toLunar(c);
        lunar.getLunarTime();
        this.dateType = dateType;
        this.unknownTime = unknownTime;

        // paidKeys starts empty; only addPaidKey fills it.
        paidKeys = new HashSet<String>();
    }

    public void addPaidKey(String key) {
        paidKeys.add(key);
    }

    public Calendar getBirthCalendar() {
        return birthCalendar;
    }

    public String getRegionName() {
        return regionName;
    }

    public int getGender() {
        return gender;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public Lunar getLunar() {
        return lunar;
    }

    public String getPersonName() {
        return personName;
    }

    public int getDateType() {
        return dateType;
    }

    public boolean isUnlocked(String key) {
        // unlockAll overrides paidKeys; readRecord sets it from the PayKey sample flag.
        if (unlockAll) return true;
        return paidKeys.contains(key);
    }

    /**
     * 各付费项的支付信息，以key查找
     *
     * @see PayData#PAY_KEY_ITEMS
     */
    public HashMap<String, PayData> payItems;

    /**
     * 判断某一个keyName是否已经支付
     *
     * @param keyName
     * @return 如果返回true，就说明支付过了
     */
    @Deprecated
    public boolean isKeyPaid(String keyName) {
        // With no payItems, or for a key absent from it, the answer is false; otherwise it is the
        // stored paid flag. unlockAll is not consulted here.
        if (payItems != null) {
            PayData pd = payItems.get(keyName);
            if (pd == null) return false;
            return pd.paid;
        }
        return false;
    }

    public boolean getUnlockAll() {
        return unlockAll;
    }

    /**
     * 是否是忘时
     */
    public boolean getUnknownTime() {
        return unknownTime;
    }

    public void setPayItems(HashMap<String, PayData> payItems) {
        this.payItems = payItems;
    }
}

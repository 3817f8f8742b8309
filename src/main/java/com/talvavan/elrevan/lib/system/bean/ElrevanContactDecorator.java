/*
 * Wraps an ElrevanContact, copying its fields into the inherited ones in the constructor and
 * looking up its unlock keys once from the ContactRepository singleton by contact digest. The
 * type, gender resource and unknown-hour getters read the wrapped mContact rather than the copies,
 * so they require a non-null contact.
 */
package com.talvavan.elrevan.lib.system.bean;

import app.elrevan.data.ContactRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

public class ElrevanContactDecorator extends ElrevanContact implements Serializable {
    public ElrevanContact mContact;
    public String birthdayString;
    public int type;
    public int genderImageResId;
    public int genderStringResId;
    public List<String> unlockKey;
    public boolean isUnknownTime;

    public ElrevanContactDecorator(ElrevanContact mContact) {
        this.mContact =mContact;
        if (mContact != null) {
            setContact_digest(mContact.getContact_digest());
            setName(mContact.getName());
            setGender(mContact.getGender());
            setBirthday(mContact.getBirthday());
            setDefault_hour(mContact.getDefault_hour());
            setCalendar_type(mContact.getCalendar_type());
            setTime_zone_diff(mContact.getTime_zone_diff());
            setServices(mContact.getServices());
            // Keys are fetched only here, so later repository changes are not seen by this object.
            setUnlockKey(ContactRepository.getInstance().getServiceNames(mContact.getContact_digest()));
        }else {
            // A null contact gets digest "0" and an empty, non-null key list.
            setContact_digest("0");
            setUnlockKey(new ArrayList<>());
        }
    }

    public String getBirthdayString() {
        return birthdayString;
    }
    /**
     * "solar" stores 0 and "lunar" stores 1 into the field; any other value returns whatever type
     * already held, which is 0 on a new object.
     */
    public int getType() {
        if ("solar".equals(mContact.getCalendar_type())) {
            type = 0;
        } else if ("lunar".equals(mContact.getCalendar_type())) {
            type = 1;
        }
        return type;
    }

    public List<String> getUnlockKey() {
        return unlockKey;
    }

    public void setUnlockKey(List<String> unlockKey) {
        this.unlockKey = unlockKey;
    }
    public int getGenderImageResId() {
        return (mContact.getGender() == 1 ? R.drawable.elrevan_plug_male_person_list : R.drawable.elrevan_plug_famale_person_list);
    }


    public int getGenderStringResId() {
        return (mContact.getGender() == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale);
    }

    /**
     * Only the exact value "no" counts as unknown; null or "yes" count as a known hour.
     */
    public boolean isUnknownTime() {
        return "no".equals(mContact.getDefault_hour());
    }
}

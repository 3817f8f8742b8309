/*
 * Holds a person's name, gender, birthday string and two flags, built through chainable setters or
 * constructors and passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order, with booleans stored as the bytes 1
 * or 0. CREATOR uses that constructor to rebuild instances.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LanvaVikClientData implements Parcelable {

    /**
     * 是否具体化时间
     */
    public boolean isExactHour;
    /**
     * 是否是测试数据
     */
    public boolean mIsExample;

    /**
     * 姓名
     */
    public String mName;

    /**
     * 性别
     */
    public int gender;

    /**
     * 出生日期
     */
    public String birthday;

    /**
     * Leaves gender 0, both flags false and the strings null until setters fill them.
     */
    public LanvaVikClientData() {
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public boolean getIsExactHour() {
        return isExactHour;
    }

    public boolean getIsExample() {
        return mIsExample;
    }

    public String getName() {
        return mName;
    }

    /**
     * Each setter returns this so calls chain, as in new
     * LanvaVikClientData().setName(n).setGender(1).
     */
    public LanvaVikClientData setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public LanvaVikClientData setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public LanvaVikClientData setIsExactHour(boolean is_exact_hour) {
        this.isExactHour = is_exact_hour;
        return this;
    }

    public LanvaVikClientData setIsExample(boolean is_example) {
        this.mIsExample = is_example;
        return this;
    }

    public LanvaVikClientData setName(String name) {
        this.mName = name;
        return this;
    }

    @Override
    public String toString() {
        return "LanvaVikClientData{" +
                "mIsExample=" + mIsExample +
                ", mName='" + mName + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", isExactHour=" + isExactHour +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is mIsExample, mName, gender, birthday, isExactHour; reordering here
        // without the same change in the Parcel constructor reads fields into the wrong slots.
        dest.writeByte(this.mIsExample ? (byte) 1 : (byte) 0);
        dest.writeString(this.mName);
        dest.writeInt(this.gender);
        dest.writeString(this.birthday);
        dest.writeByte(this.isExactHour ? (byte) 1 : (byte) 0);
    }

    public LanvaVikClientData(String name, int gender, String birthday) {
        // Defaults both isExactHour and the example flag to false.
        this(name, gender, birthday, false, false);
    }

    public LanvaVikClientData(String name, int gender, String birthday, boolean isExactHour, boolean is_example) {
        this.mIsExample = is_example;
        this.mName = name;
        this.gender = gender;
        this.birthday = birthday;
        this.isExactHour = isExactHour;
    }

    public LanvaVikClientData(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.mIsExample = in.readByte() != 0;
        this.mName = in.readString();
        this.gender = in.readInt();
        this.birthday = in.readString();
        this.isExactHour = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; newArray only allocates, and createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<LanvaVikClientData> CREATOR = new Creator<LanvaVikClientData>() {
        @Override
        public LanvaVikClientData createFromParcel(Parcel source) {
            return new LanvaVikClientData(source);
        }

        @Override
        public LanvaVikClientData[] newArray(int size) {
            return new LanvaVikClientData[size];
        }
    };
}

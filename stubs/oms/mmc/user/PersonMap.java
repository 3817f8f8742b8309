package oms.mmc.user;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the maker's legacy person record (oms.mmc user library): a person's birth data, a
 * fresh id, the fingerprint the legacy orders are filed under (from the birth data) and free flags.
 */
public class PersonMap implements Serializable {

    private String id;
    private String name;
    private int gender;
    private long dateTime;
    private int type;
    private String appId;
    private String fingerPrint2;
    private HashMap<String, Boolean> flags = new HashMap<>();

    public static PersonMap newInstance(String name, int gender, long dateTime, int type, String appId) {
        PersonMap person = new PersonMap();
        person.id = UUID.randomUUID().toString();
        person.name = name;
        person.gender = gender;
        person.dateTime = dateTime;
        person.type = type;
        person.appId = appId;
        person.fingerPrint2 = md5(appId + "|" + name + "|" + gender + "|" + dateTime + "|" + type);
        return person;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getID() {
        return id;
    }

    public String getFingerPrint2() {
        return fingerPrint2;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getType() {
        return type;
    }

    public long getDateTime() {
        return dateTime;
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        return calendar;
    }

    public boolean getBoolean(String key) {
        Boolean value = flags.get(key);
        return value != null && value;
    }

    public void putBoolean(String key, boolean value) {
        flags.put(key, value);
    }
}

/*
 * Sends login, visit, registration and user-profile events through the DataTracker singleton.
 * Every reporting method first calls isSdkMissing and returns silently when that class cannot be
 * loaded. It then takes a fresh builder from DataTracker, fills it and calls build().send() in one
 * chain, so nothing is kept between calls.
 */
package app.login.profile;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

import app.datalog.DataTracker;
import app.tracking.event.LoginEvent;
import app.tracking.event.RegistEvent;
import app.tracking.model.UserIdEvent;
import app.tracking.model.UserProfileEvent;

/**
 * 数据统计
 */
public class AnalyticsReporter {

    /**
     * loginWay is passed through unchanged as the login method of a LoginEvent taken from
     * newProfileBuilder.
     */
    public static void reportEvent(String loginWay) {
        if (isSdkMissing()) {
            return;
        }
        LoginEvent.Builder builder = DataTracker.getInstance().newProfileBuilder();
        builder.setLoginWay(loginWay);
        builder.build().send();
    }

    public static void reportVisit() {
        if (isSdkMissing()) {
            return;
        }
        DataTracker.getInstance().newItemBuilder().build().send();
    }

    public static void reportPhoneLogin() {
        if (isSdkMissing()) {
            return;
        }
        // The registration way is fixed to "phone", so no caller input reaches this event.
        RegistEvent.Builder builder = DataTracker.getInstance().newAccountBuilder();
        builder.setRegistWay("phone");
        builder.build().send();
    }

    /**
     * The four *Lick strings are sent as given. Id, nickname, email and phone come from userInFo,
     * and the phone number fills both username and phone. userInFo must be non-null whenever the
     * tracker class is present.
     */
    public static void reportUserInfo(TalvavanUserInFo userInFo,String birthdayLick,String genderLick,String maritalStatusLick,String workStatusLick) {
        if (isSdkMissing()) {
            return;
        }
        UserProfileEvent.Builder builder = DataTracker.getInstance().newInfoBuilder();
        builder.setAppUserId(userInFo.getUserId());
        builder.setBirthday(birthdayLick);
        builder.setAlias(userInFo.getNickName());
        builder.setUsername(userInFo.getPhone());
        builder.setGender(genderLick);
        builder.setMail(userInFo.getEmail());
        builder.setMaritalStatus(maritalStatusLick);
        builder.setWorkStatus(workStatusLick);
        builder.setPhone(userInFo.getPhone());
        builder.build().send();
    }

    public static void reportUserId(TalvavanUserInFo userInFo) {
        if (isSdkMissing()) {
            return;
        }
        UserIdEvent.Builder builder = DataTracker.getInstance().newEventBuilder();
        builder.setAppUserId(userInFo.getUserId());
        builder.build().send();
    }

    /**
     * Uses the same fields and mapping as reportUserInfo, but takes its builder from
     * newInfoUpdateBuilder instead of newInfoBuilder.
     */
    public static void reportUserInfoExtra(TalvavanUserInFo userInFo,String birthdayLick,String genderLick,String maritalStatusLick,String workStatusLick) {
        if (isSdkMissing()) {
            return;
        }
        UserProfileEvent.Builder builder = DataTracker.getInstance().newInfoUpdateBuilder();
        builder.setAppUserId(userInFo.getUserId());
        builder.setBirthday(birthdayLick);
        builder.setAlias(userInFo.getNickName());
        builder.setUsername(userInFo.getPhone());
        builder.setGender(genderLick);
        builder.setMail(userInFo.getEmail());
        builder.setMaritalStatus(maritalStatusLick);
        builder.setWorkStatus(workStatusLick);
        builder.setPhone(userInFo.getPhone());
        builder.build().send();
    }

    /**
     * Looks the class up by name at run time and returns true only when loading throws
     * ClassNotFoundException, after printing the trace. Nothing is cached, so the lookup and any
     * trace repeat on every call.
     */
    public static boolean isSdkMissing() {
        try {
            Class.forName("app.datalog.DataTracker");
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

}

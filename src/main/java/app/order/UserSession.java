/*
 * Keeps the signed-in user's profile as string fields in the shared ConfigStore and rebuilds a
 * UserInfo from them. init must run before getInstance, and each init replaces the instance. Every
 * read and write holds the UserSession class lock, so these calls never interleave with one
 * another or with clear. clear wipes the stored fields, deletes the orders for each available
 * LingFu, resets the od_last_mark setting and clears the login user id.
 */
package app.order;

import android.content.Context;
import android.text.TextUtils;

import fu.LingFu;
import fu.UserInfo;

public class UserSession {


    public static UserSession instance;

    /**
     * Throws NullPointerException until init has been called.
     */
    public static UserSession getInstance() {
        synchronized (UserSession.class) {
            if (instance == null) {
                throw new NullPointerException("please first init!");
            }
            return instance;
        }
    }

    public Context context;
    public ConfigStore store;

    public UserSession(Context context) {
        // ConfigStore.getInstance keeps the Context from its first call, so a later init with
        // another Context still uses the original store.
        store = ConfigStore.getInstance(context);
        this.context = context;
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public static UserSession init(Context context) {
        synchronized (UserSession.class) {
            instance = new UserSession(context);
            return instance;
        }
    }

    public String getAvatar() {
        return getValue("avatar");
    }

    public String getBirthday() {
        return getValue("birthday");
    }

    public String getCountry() {
        return getValue("country");
    }

    public String getEmail() {
        return getValue("email");
    }

    public String getMarriageStatus() {
        return getValue("marriagestatus");
    }

    public String getMobilePhone() {
        return getValue("mobilephone");
    }

    public String getNickname() {
        return getValue("nickname");
    }

    public String getScore() {
        return getValue("score");
    }

    public String getSex() {
        return getValue("sex");
    }

    public String getUserId() {
        return getValue("userid");
    }

    public UserInfo getUserInfo() {
        UserInfo info = buildUserInfo();
        if (info == null) {
            return null;
        }
        return info;
    }

    /**
     * Returns null when userid is empty. Otherwise a non-numeric userid, birthday, marriagestatus,
     * score, sex or workstatus makes valueOf throw NumberFormatException.
     */
    public final UserInfo buildUserInfo() {

        if (TextUtils.isEmpty(getUserId())) {
            return null;
        }

        UserInfo userInfo = new UserInfo();
        //获取缓存的用户信息，封装之后返回
        //id为必传，为空则返回null
        userInfo.setId(Long.valueOf(getUserId()));
        userInfo.setUserName(getUsername());
        userInfo.setName(getNickname());
        String birthHash = getBirthday();
        // Empty or missing fields get defaults: birthday 0, marriage status 3, score 0, sex 1,
        // work status 0. For example, marriagestatus "" gives 3 and "2" gives 2.
        if (birthHash == null || birthHash.equals("")) {
            userInfo.setBirthdayDate(0l);
        } else {
            userInfo.setBirthdayDate(Long.valueOf(getBirthday()));
        }

        userInfo.setCountry(getCountry());
        userInfo.setEmail(getEmail());
        userInfo.setImagUrl(getAvatar());

        String loveStatus = getMarriageStatus();
        if (loveStatus == null || loveStatus.equals("")) {
            userInfo.setLove(3);
        } else {
            userInfo.setLove(Integer.valueOf(getMarriageStatus()));
        }

        userInfo.setMobilePhone(getMobilePhone());

        String scoreVar = getScore();
        if (scoreVar == null || scoreVar.equals("")) {
            userInfo.setSocre(0);
        } else {
            userInfo.setSocre(Integer.valueOf(getScore()));
        }

        String sexVar = getSex();
        if (sexVar == null || sexVar.equals("")) {
            userInfo.setSex(1);
        } else {
            userInfo.setSex(Integer.valueOf(getSex()));
        }

        String workVar = getWorkStatus();
        if (workVar == null || workVar.equals("")) {
            userInfo.setWork(0);
        } else {
            userInfo.setWork(Integer.valueOf(getWorkStatus()));
        }

        return userInfo;
    }

    public String getUsername() {
        return getValue("username");
    }

    /**
     * A key that was never written returns null from the Properties lookup; the class lock is held
     * for the whole file read.
     */
    public String getValue(String key) {
        synchronized (UserSession.class) {
            return store.getString(key);
        }
    }

    public String getWorkStatus() {
        return getValue("workstatus");
    }


    /**
     * Clears in this order: the stored fields, then the orders for each LingFu, then od_last_mark
     * in the od_setting preferences, set to empty, then the login user id. The class lock blocks
     * putValue and getValue until it finishes.
     */
    public void clear() {
        synchronized (UserSession.class) {
            store.clear();


            //将丹道的进行清理
            for (LingFu lingFu : TalismanCatalog.loadAvailable(context)){
                OrderStore.deleteOrdersFor(context,lingFu,lingFu.getFuId());
            }
            context.getSharedPreferences("od_setting", Context.MODE_PRIVATE).edit().putString("od_last_mark","").apply();
            PrefsStore.clearLoginUserId(context);
        }
    }

    public void putValue(String key, String value) {
        synchronized (UserSession.class) {
            // Each call rewrites the whole config file, so setting several fields costs one file
            // write per field.
            store.putString(key, value);
        }
    }

    /**
     * 设置头像
     */
    public void setAvatar(String avatar) {
        putValue("avatar", avatar);
    }

    public void setBirthday(String birthday) {
        putValue("birthday", birthday);
    }

    public void setCountry(String country) {
        putValue("country", country);
    }

    public void setMarriageStatus(String marriageStatus) {
        putValue("marriagestatus", marriageStatus);
    }


    public void setMobilePhone(String mobilePhone) {
        putValue("mobilephone", mobilePhone);
    }

    public void setNickname(String nickname) {
        putValue("nickname", nickname);
    }

    public void setScore(String score) {
        putValue("score", score);
    }

    public void setSex(String sex) {
        putValue("sex", sex);
    }

    public void setUserId(String userid) {
        // PrefsStore is updated first, then the config file's userid key.
        PrefsStore.setLoginUserId(context, userid);
        putValue("userid", userid);
    }

    public void setUsername(String username) {
        putValue("username", username);
    }


    public void setWorkStatus(String workStatus) {
        putValue("workstatus", workStatus);
    }
}

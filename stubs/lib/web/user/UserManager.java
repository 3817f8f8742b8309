package lib.web.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.web.model.UserModel;

/**
 * Stand-in for the maker's web SDK: the orders web pages made on this device, kept per type
 * (0 = orders of this app, 1 = orders of other web tools) in the SDK's own preferences.
 */
public class UserManager {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private UserManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mmc_web_users", Context.MODE_PRIVATE);
    }

    public static UserManager getInstance(Context context) {
        return new UserManager(context);
    }

    /** The orders of one type, newest first; productKey and orderId filter when not null. */
    public List<UserModel> getUsers(int type, String productKey, String orderId) {
        List<UserModel> all = gson.fromJson(prefs.getString("users_" + type, "[]"),
                new TypeToken<List<UserModel>>() { }.getType());
        List<UserModel> result = new ArrayList<>();
        for (UserModel user : all) {
            if ((productKey == null || productKey.equals(user.getProductKey()))
                    && (orderId == null || orderId.equals(user.getOrderId()))) {
                result.add(0, user);
            }
        }
        return result;
    }

    public void addUser(int type, UserModel user) {
        List<UserModel> all = gson.fromJson(prefs.getString("users_" + type, "[]"),
                new TypeToken<List<UserModel>>() { }.getType());
        all.add(user);
        prefs.edit().putString("users_" + type, gson.toJson(all)).apply();
    }
}

/*
 * Static checks for login form fields. Each returns true when input passes; otherwise it shows one
 * toast through LoginToast and returns false at the first rule that fails, so callers chained with
 * && show only the first problem.
 */
package e.l.e.a.validation;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.R;

import e.l.e.a.ui.LoginToast;

public class LoginValidator {

    /**
     * Only emptiness is checked; any non-empty name passes.
     */
    public static boolean validateNotEmptyName(Context context, String name){
        LoginToast loginToast = LoginToast.getInstance();
        if (TextUtils.isEmpty(name)) {
            loginToast.showShort(context, R.string.talvavan_login_hint_phone2);
            return false;
        }
        return true;
    }

    /**
     * 验证账号，非空，且须包含@
     *
     * @param account 账号
     * @return true 通过，false 失败
     */
    public static boolean validateAccount(Context context, String account) {
        LoginToast loginToast = LoginToast.getInstance();
        if (TextUtils.isEmpty(account)) {
            loginToast.showShort(context, R.string.talvavan_login_hint_phone1);
            return false;
        }

        // An "@" anywhere is enough: "a@" passes and "abc" fails.
        if (!account.contains("@")) {
            loginToast.showShort(context, R.string.talvavan_login_hint_phone_13);
            return false;
        }
        return true;
    }

    /**
     * 验证密码或快捷登录验证码，非空
     *
     * @param isQuickLogin 是否快捷登陆，true:是，false:否
     * @param msgCode      密码或验证码
     * @return true:通过，false:不通过
     */
    public static boolean validateCode(Context context, boolean isQuickLogin, String msgCode) {
        LoginToast loginToast = LoginToast.getInstance();
        if (TextUtils.isEmpty(msgCode)) {
            // Only the message depends on the mode; the rule is emptiness in both cases.
            if (!isQuickLogin) {
                loginToast.showShort(context, R.string.talvavan_login_hint_password_1);
            } else {
                loginToast.showShort(context, R.string.talvavan_login_hint_quick_number);
            }
            return false;
        }
        return true;
    }

    /**
     * 验证手机号码
     *
     * @param phone 手机号
     */
    public static boolean validatePhone(Context context, boolean isCN, String phone) {
        LoginToast loginToast = LoginToast.getInstance();
        boolean isNotEmpty = TextUtils.isEmpty(phone);
        boolean isUnPhone = isNotEmpty;
        if (!isCN) {
            // For non-CN numbers the literal "00" is rejected with the same message as an empty
            // value.
            if (isNotEmpty || TextUtils.equals("00", phone)) {
                isUnPhone = true;
            }
        }

        if (isUnPhone) {
            loginToast.showShort(context, R.string.talvavan_login_hint_phone);
            return false;
        }

        // CN needs 11 digits starting with 1: "13800000000" passes and "23800000000" fails. Others
        // need 8 to 17 digits with no "+" or spaces. phone is non-null here because the empty case
        // has already returned.
        String validation = isCN ? "^1[0-9]{10}$" : "^[0-9]{8,17}$";
        if (!phone.matches(validation)) {
            loginToast.showShort(context, R.string.talvavan_login_hint_phone_3);
            return false;
        }
        return true;
    }

    public static boolean validateNotEmpty(Context context, String text) {
        LoginToast loginToast = LoginToast.getInstance();
        boolean isEmpty = TextUtils.isEmpty(text);
        if (isEmpty) {
            loginToast.showShort(context, R.string.talvavan_login_hint_password_8);
        }
        return !isEmpty;
    }

    public static boolean validatePasswordFormat(Context context, String password) {
        LoginToast loginToast = LoginToast.getInstance();
        if (TextUtils.isEmpty(password)) {
            loginToast.showShort(context, R.string.talvavan_login_hint_password_1);
            return false;
        }

        // Allows 6 to 18 ASCII letters or digits: "abc12" fails on length and "abc_123" fails on
        // the underscore.
        if (!password.matches("^[a-zA-Z0-9]{6,18}$")) {
            loginToast.showShort(context, R.string.talvavan_login_hint_password_9);
            return false;
        }
        return true;
    }

    public static boolean validatePasswordConfirm(Context context, String password, String password2) {
        LoginToast loginToast = LoginToast.getInstance();

        if (TextUtils.isEmpty(password2)) {
            loginToast.showShort(context, R.string.talvavan_login_hint_password_4);
            return false;
        }

        // The comparison is exact and case-sensitive, and a null password with a non-empty
        // confirmation reports a mismatch.
        if (!password2.equals(password)) {
            loginToast.showShort(context, R.string.talvavan_login_hint_password_10);
            return false;
        }

        return true;
    }
}

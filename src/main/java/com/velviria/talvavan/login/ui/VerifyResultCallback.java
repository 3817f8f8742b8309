/*
 * Applies the verify type to the account-exists answer before the SMS code is requested. Types 2
 * and 4 stop with a toast when the account exists, and type 3 stops when it does not, each with
 * its own message. Every other combination, including type 1 and unknown types, falls through to
 * requestVerifyCode with the saved token.
 */
package com.velviria.talvavan.login.ui;

import com.velviria.talvavan.login.R;

import e.l.e.a.ui.LoginToast;
import app.login.profile.LoginFlow;

/**
 * <p>@desc:账号状态检查回调</p >
 */
public class VerifyResultCallback implements LoginFlow.AccountStatusCallback {
    public final SendCodeCallback sendCodeCallback;
    public final String token;

    public VerifyResultCallback(SendCodeCallback sendCodeCallback, String token) {
        this.sendCodeCallback = sendCodeCallback;
        this.token = token;
    }

    @Override
    public void onStatus(boolean exist) {
        LoginToast toast = LoginToast.getInstance();
        // Type 2 rejects numbers that already have an account.
        if (sendCodeCallback.type == 2 && exist) {
            toast.showShort(sendCodeCallback.fragment.getActivity(), R.string.talvavan_login_hint_register_fail);
            return;
        } else if (sendCodeCallback.type == 3 && !exist) {
            // Type 3 rejects numbers without an account, which the password reset needs.
            toast.showShort(sendCodeCallback.fragment.getActivity(), R.string.talvavan_login_hint_register_fail2);
            return;
        } else if (sendCodeCallback.type == 4) {
            // Type 4 rejects existing accounts like type 2, but shows a different message.
            if (exist) {
                toast.showShort(sendCodeCallback.fragment.getActivity(), R.string.talvavan_login_hint_register_fail3);
                return;
            }

        }
        // The fragment is passed as the captcha listener, so onVerifyPassed or onCaptchaLoaded
        // from this request land on it.
        sendCodeCallback.fragment.repository.requestVerifyCode(sendCodeCallback.fragment.getActivity(),
                null, null, token, sendCodeCallback.fragment.getFullPhoneNumber(), sendCodeCallback.fragment.isDomesticNumber(),
                sendCodeCallback.fragment);
    }
}

/*
 * Receives the token returned by LoginFlow.fetchToken and decides the next request. An empty token
 * ends the flow silently. Type 1 requests the SMS code at once. Every other type first checks the
 * account status, and VerifyResultCallback decides whether to continue. The token stays local to
 * this chain and is not stored in the fragment.
 */
package com.velviria.talvavan.login.ui;

import android.text.TextUtils;

import app.lib.http.client.HttpCallback;

/**
 * <p>@desc:获取验证码回调</p >
 */
public class SendCodeCallback extends HttpCallback<String> {
    public final PhoneLoginBaseFragment fragment;
    public final int type;

    public SendCodeCallback(PhoneLoginBaseFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onSuccess(String token) {
        if (!TextUtils.isEmpty(token)) {
            if (type == 1) {
                // Null key and captcha text mean no image captcha accompanies this request; the
                // fragment receives the outcome as captcha listener.
                fragment.repository.requestVerifyCode(fragment.getActivity(), null, null, token, fragment.getFullPhoneNumber(), fragment.isDomesticNumber(), fragment);
            } else {
                fragment.repository.checkAccountStatus(fragment.getActivity(), token, fragment.getFullPhoneNumber(),
                        new VerifyResultCallback(this, token));
            }
        }
    }
}

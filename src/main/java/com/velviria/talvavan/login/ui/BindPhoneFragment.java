/*
 * Phone screen that submits a number together with its SMS code. It uses requestCode when the
 * session user already has a phone and submitWithToken otherwise. Both paths share one callback:
 * it checks the page is still alive, requires a status of 1 in the reply, then refetches the user
 * info before closing with RESULT_OK. The input fields, repository and loginConfig come from
 * PhoneLoginBaseFragment.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import app.lib.http.client.HttpCallback;
import app.lib.http.client.error.HttpError;
import app.login.profile.LoginFlow;
import e.l.e.a.facade.LoginSession;
import e.l.e.a.ui.LoginToast;
import login.net.UserJsonParser;

/**
 * <p>Description:绑定手机；已绑定时为更换手机。ext_data 为 true 时绑定后接着设置密码</p >
 */
public class BindPhoneFragment extends PhoneLoginBaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_login_phone_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.talvavan_login_bind_phone_text);
    }

    @Override
    public void submit() {
        // Read and trimmed before the request is built, so surrounding spaces in the code field
        // are never sent.
        String code = verifyEdit.getText().toString().trim();
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the page has gone, when getActivity() may be null;
                // every later step depends on this check passing.
                if (LoginFlow.isContextInvalid(getActivity())) {
                    return;
                }
                // A reply that arrives but carries a status other than 1 gets the same toast as
                // onError, and the page stays open.
                if (UserJsonParser.parseStatus(result) != 1) {
                    LoginToast.getInstance().showShort(getActivity(), R.string.talvavan_login_hint_net_fail);
                    return;
                }
                // 重新读取资料，会话中的手机号随之更新
                repository.fetchUserInfo(getActivity(), new LoginFlow.UserInfoCallback() {
                    @Override
                    public void onUserInfo(TalvavanUserInFo userInfo) {
                        if (LoginFlow.isContextInvalid(getActivity())) {
                            return;
                        }
                        Bundle args = getArguments();
                        // With ext_data true, the next page opens before this one finishes.
                        // Without a loginConfig that step is skipped, but the page still closes
                        // with RESULT_OK.
                        if (args != null && args.getBoolean("ext_data") && loginConfig != null) {
                            loginConfig.openBindPhone(getActivity());
                        }
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onError(HttpError error) {
                if (!LoginFlow.isContextInvalid(getActivity())) {
                    LoginToast.getInstance().showShort(getActivity(), R.string.talvavan_login_hint_net_fail);
                }
            }
        };
        TalvavanUserInFo user = LoginSession.getInstance().getUserInfo();
        // Only this path sends the session's current phone alongside the new full number.
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {
            repository.requestCode(getActivity(), user.getPhone(), isDomesticNumber(), getFullPhoneNumber(), code, callback);
        } else {
            repository.submitWithToken(getActivity(), isDomesticNumber(), getFullPhoneNumber(), code, callback);
        }
    }

    /**
     * Type 4 refuses to send a code to a number that already has an account.
     */
    @Override
    public int getVerifyType() {
        return 4;
    }
}

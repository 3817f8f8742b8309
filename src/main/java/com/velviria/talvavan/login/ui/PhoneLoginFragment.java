/*
 * Phone-number login screen built on the shared phone-login base. The base fragment supplies the
 * phone and code fields, the confirm button, the LoginFlow and the number helpers. This class sets
 * the layout and labels, sends the number plus the SMS code to LoginFlow.login on submit, and
 * picks verification type 1.
 */
package com.velviria.talvavan.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.talvavan.login.R;

/**
 * <p>Description:手机号 + 短信验证码快捷登录，新号码由服务器直接注册</p >
 */
public class PhoneLoginFragment extends PhoneLoginBaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_login_phone_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.talvavan_login_phone_login_text);
        confirmButton.setText(R.string.talvavan_login_login_text);
    }

    @Override
    public void submit() {
        // The code is trimmed; the full number and whether it is domestic come from the base class
        // helpers.
        String code = verifyEdit.getText().toString().trim();
        repository.login(getActivity(), getFullPhoneNumber(), code, isDomesticNumber(), true);
    }

    /**
     * Type 1 sends the code without checking whether the account exists.
     */
    @Override
    public int getVerifyType() {
        return 1;
    }
}

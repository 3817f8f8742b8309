/*
 * Shows the account screen in one of two modes, login or email registration, picked once in
 * onCreate from the display_fragment_is_login argument. onViewCreated sets the title and the
 * confirm label from that mode and hides the login-only buttons when registering. onClick routes
 * every button: it sends credentials to LoginFlow, opens other screens through the LoginService
 * from LoginSession, or starts WeChat or QQ authorization. The authorization result comes back
 * through onResult, which hands it to LoginFlow.
 */
package com.velviria.talvavan.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import app.login.profile.CommonUtils;
import app.login.profile.LoginFlow;
import app.login.profile.ThirdPartyLogin;
import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;
import e.l.e.a.ui.BaseLoginFragment;

/**
 * <p>Description:登录首页，账号密码登录；display_fragment_is_login 为 false 时为邮箱注册</p >
 */
public class LoginHomeFragment extends BaseLoginFragment implements View.OnClickListener, ThirdPartyLogin.LoginCallback {

    /**
     * True for login, false for registration; read once in onCreate and not changed afterwards.
     */
    public boolean isLogin;

    public EditText accountEdit;
    public EditText passwordEdit;
    public ImageView passwordToggle;
    /**
     * Tracks what the eye icon shows; each tap flips it before CommonUtils applies the new state
     * to the field and icon.
     */
    public boolean passwordVisible = false;

    public LoginFlow repository;
    public ThirdPartyLogin thirdPartyLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new LoginFlow();
        thirdPartyLogin = new ThirdPartyLogin();
        // Missing arguments and a missing flag both mean login. Under LoginDisplayActivity the
        // arguments always exist because they carry the fragment class name, so only an explicit
        // false switches to registration.
        isLogin = getArguments() == null || getArguments().getBoolean("display_fragment_is_login", true);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_login_home_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(isLogin ? R.string.talvavan_login_login_text : R.string.talvavan_login_register_text);
        accountEdit = view.findViewById(R.id.talvavan_login_account_et);
        // The password field and its eye icon are looked up inside their row container, because
        // password rows in these layouts reuse the same child ids.
        View passwordLayout = view.findViewById(R.id.talvavan_login_password_layout1);
        passwordEdit = passwordLayout.findViewById(R.id.talvavan_login_password_et);
        passwordToggle = passwordLayout.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle.setOnClickListener(this);

        Button confirmButton = view.findViewById(R.id.talvavan_login_confirm_btn);
        confirmButton.setText(isLogin ? R.string.talvavan_login_login_text : R.string.talvavan_login_register_text);
        confirmButton.setOnClickListener(this);
        // 注册页只保留账号、密码和确认按钮
        int[] loginOnly = {R.id.talvavan_login_switch_btn, R.id.talvavan_login_phone_btn, R.id.talvavan_login_forget_btn,
                R.id.talvavan_login_forget_email_btn, R.id.talvavan_login_wechat_btn, R.id.talvavan_login_qq_btn};
        // Each listed button gets the click listener in both modes. In registration it is only set
        // to GONE, so it takes no space and cannot be tapped.
        for (int id : loginOnly) {
            View button = view.findViewById(id);
            button.setOnClickListener(this);
            button.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        LoginService loginService = LoginSession.getInstance().getLoginService();
        int id = v.getId();
        if (v == passwordToggle) {
            passwordVisible = !passwordVisible;
            CommonUtils.togglePasswordVisibility(passwordEdit, passwordToggle, passwordVisible);
        } else if (id == R.id.talvavan_login_confirm_btn) {
            // Both values are trimmed, so leading or trailing spaces never reach LoginFlow; an
            // empty field is passed on as an empty string for LoginFlow to judge.
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (isLogin) {
                repository.login(getActivity(), account, password, true, false);
            } else {
                repository.register(getActivity(), account, null, password, true, true);
            }
        } else if (id == R.id.talvavan_login_switch_btn) {
            // Opens a second instance of this fragment in registration mode on top of the current
            // screen instead of switching this one.
            Bundle bundle = new Bundle();
            bundle.putBoolean("display_fragment_is_login", false);
            LoginDisplayActivity.startFragmentWithBundle(getActivity(), LoginHomeFragment.class, bundle);
        } else if (id == R.id.talvavan_login_phone_btn) {
            loginService.openPhoneLogin(getActivity());
        } else if (id == R.id.talvavan_login_forget_btn) {
            loginService.openSmsLogin(getActivity());
        } else if (id == R.id.talvavan_login_forget_email_btn) {
            loginService.openForgotPassword(getActivity());
        } else if (id == R.id.talvavan_login_wechat_btn) {
            thirdPartyLogin.loginWithWechat(getActivity(), this);
        } else if (id == R.id.talvavan_login_qq_btn) {
            thirdPartyLogin.loginWithQQ(getActivity(), this);
        }
    }

    /**
     * 第三方授权结果：成功后用授权信息登录，取消或失败时 ThirdPartyLogin 已提示
     */
    @Override
    public void onResult(ThirdUserInFo thirdUserInFo) {
        // Authorization answers asynchronously, so the activity is checked again with
        // LoginFlow.isContextInvalid before anything is handed to LoginFlow; a null result is
        // simply ignored.
        if (thirdUserInFo != null && !LoginFlow.isContextInvalid(getActivity())) {
            repository.loginWithThirdParty(getActivity(), thirdUserInFo);
        }
    }
}

/*
 * Shows the current account from LoginSession as four labelled lines and offers logout. Logout
 * clears the session through LoginSession and then closes the hosting activity.
 */
package com.velviria.talvavan.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import e.l.e.a.facade.LoginSession;
import e.l.e.a.ui.BaseLoginFragment;

/**
 * <p>Description:账号信息与退出登录</p >
 */
public class UserInfoFragment extends BaseLoginFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_user_info_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.talvavan_login_user_info_text);
        TalvavanUserInFo user = LoginSession.getInstance().getUserInfo();
        // With no user, the text view keeps whatever the layout gives it; for a present user, a
        // null field is printed as the word null by string concatenation.
        if (user != null) {
            TextView infoView = view.findViewById(R.id.talvavan_login_user_info_tv);
            infoView.setText("ID：" + user.getUserId() + "\n昵称：" + user.getNickName()
                    + "\n手机：" + user.getPhone() + "\n邮箱：" + user.getEmail());
        }
        view.findViewById(R.id.talvavan_login_logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSession.getInstance().logout(getActivity());
                // Finishing right after logout closes this screen, so the account details shown
                // here do not stay visible.
                getActivity().finish();
            }
        });
    }
}

/*
 * Password change screen. Three password rows from the same row layout get distinct hints. The
 * confirm button sends the trimmed old, new and repeated passwords to LoginFlow.changePassword.
 * Nothing is compared or validated here, so every check on length, emptiness or matching happens
 * inside LoginFlow.
 */
package com.velviria.talvavan.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velviria.talvavan.login.R;

import app.login.profile.LoginFlow;
import e.l.e.a.ui.BaseLoginFragment;

/**
 * <p>Description:修改密码：原密码、新密码、确认密码</p >
 */
public class SetPasswordFragment extends BaseLoginFragment {

    /**
     * The three fields are assigned in onViewCreated and read only when the confirm button is
     * clicked.
     */
    public EditText oldPasswordEdit;
    public EditText passwordEdit1;
    public EditText passwordEdit2;

    public LoginFlow repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new LoginFlow();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_set_password_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.talvavan_login_change_password_text);
        // Every row reuses the talvavan_login_password_et id, so each field must be found through
        // its own container id; a lookup from the root view would return the first row's field
        // three times.
        oldPasswordEdit = view.findViewById(R.id.talvavan_login_password_layout0).findViewById(R.id.talvavan_login_password_et);
        oldPasswordEdit.setHint(R.string.talvavan_login_old_password_hint);
        passwordEdit1 = view.findViewById(R.id.talvavan_login_password_layout1).findViewById(R.id.talvavan_login_password_et);
        passwordEdit1.setHint(R.string.talvavan_login_hint_password_3);
        passwordEdit2 = view.findViewById(R.id.talvavan_login_password_layout2).findViewById(R.id.talvavan_login_password_et);
        passwordEdit2.setHint(R.string.talvavan_login_hint_password_4);
        view.findViewById(R.id.talvavan_login_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, so edits made after the view was built are picked
                // up. Trimming applies to all three alike, so two entries that differ only in edge
                // spaces reach LoginFlow as equal.
                repository.changePassword(getActivity(), oldPasswordEdit.getText().toString().trim(),
                        passwordEdit1.getText().toString().trim(), passwordEdit2.getText().toString().trim());
            }
        });
    }
}

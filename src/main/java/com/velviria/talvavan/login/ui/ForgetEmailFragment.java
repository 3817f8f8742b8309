/*
 * Lets the user enter an email address to recover a password. It reuses the phone layout,
 * switching the field to plain text and hiding the area-code button. The trimmed address goes to
 * LoginFlow.verifyRegistration. A true result shows a success toast and closes the activity two
 * seconds later. The repository is built in onCreate, before onViewCreated wires the confirm
 * button, so the click path hideKeyboard, onConfirmClick and sendResetEmail finds it set.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velviria.talvavan.login.R;

import e.l.e.a.ui.BaseLoginFragment;
import e.l.e.a.ui.LoginToast;
import app.login.profile.LoginFlow;
import app.lib.http.client.HttpCallback;

/**
 * <p>@desc:邮箱找回密码fragment</p >
 */
public class ForgetEmailFragment extends BaseLoginFragment {

    public EditText phoneEdit;
    public Button areaButton;
    public Button confirmButton;

    /**
     * Created in onCreate and used only by sendResetEmail.
     */
    public LoginFlow repository;

    public void setForgetPasswordTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_forget_password_text2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new LoginFlow();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setForgetPasswordTitle();
        initViews(view);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.talvavan_forget_email_frag, container, false);
    }

    /**
     * Posting through the confirm button runs the close on the UI thread after 2000 ms; the
     * activity is re-read and null-checked because the fragment may have been detached during that
     * wait.
     */
    public void closeAfterDelay() {
        confirmButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }, 2000L);
    }

    /**
     * Looked up lazily on the first hideKeyboard call and cached for later calls.
     */
    public InputMethodManager inputMethodManager;

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    public void onConfirmClick() {
        sendResetEmail();
    }

    public void sendResetEmail() {
        // The text is only trimmed; no format check happens here, so validation is left to
        // verifyRegistration.
        String email = phoneEdit.getText().toString().trim();
        repository.verifyRegistration(getActivity(), email, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Only a true result acts; false produces no toast and leaves the screen open.
                if (aBoolean) {
                    LoginToast.getInstance().showLong(getActivity(), R.string.talvavan_login_msg_send_email_find_mail_success);
                    closeAfterDelay();
                }
            }
        });
    }

    public final void initViews(View view) {
        phoneEdit = view.findViewById(R.id.talvavan_login_phone_number_et);
        phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneEdit.setHint(R.string.talvavan_login_hint_phone1);
        areaButton = view.findViewById(R.id.talvavan_login_phone_number_area_btn);
        areaButton.setVisibility(View.GONE);
        confirmButton = view.findViewById(R.id.talvavan_login_confirm_btn);
        // The confirm click hides the keyboard before sending, so the toast is not covered by the
        // input method.
        confirmButton.setText(R.string.oms_mmc_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                onConfirmClick();
            }
        });
    }
}

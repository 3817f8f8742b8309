/*
 * Adds two password fields to the phone verification screen so a password can be reset with an SMS
 * code. The base class handles phone entry, country choice, captcha and code sending, and this
 * subclass adds the password rows after super.onViewCreated has built those views. Both fields
 * keep only ASCII letters and digits and are capped at 18 characters as the user types. One shared
 * flag shows or hides both fields together. submit passes the code, both passwords, the stored
 * token and the full phone number to LoginFlow.resetPassword, and verify type 3 makes code sending
 * require an existing account.
 */
package com.velviria.talvavan.login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.talvavan.login.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.login.profile.CommonUtils;

/**
 * <p>Description:手機找回密碼</p >
 */
public class ForgetPasswordFragment extends PhoneLoginBaseFragment {

    public View passwordLayout1;
    public EditText passwordEdit1;
    public ImageView passwordToggle1;
    public View passwordLayout2;
    public EditText passwordEdit2;
    public ImageView passwordToggle2;

    public void initPasswordViews(View view) {
        // confirmButton comes from the base initViews, which onViewCreated runs through super
        // before calling this method.
        confirmButton.setText(R.string.talvavan_login_login_save);
        passwordLayout1 = view.findViewById(R.id.talvavan_login_password_layout1);
        // Both rows contain children with the same ids, so each lookup is scoped to its own layout
        // instead of the root view.
        passwordEdit1 = passwordLayout1.findViewById(R.id.talvavan_login_password_et);
        passwordToggle1 = passwordLayout1.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle1.setOnClickListener(this);
        passwordEdit1.setHint(R.string.talvavan_login_hint_password_3);

        passwordLayout2 = view.findViewById(R.id.talvavan_login_password_layout2);
        passwordEdit2 = passwordLayout2.findViewById(R.id.talvavan_login_password_et);
        passwordToggle2 = passwordLayout2.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle2.setOnClickListener(this);
        passwordEdit2.setHint(R.string.talvavan_login_hint_password_4);

        passwordEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every character that is not an ASCII letter or digit is stripped, e.g. "ab c#1"
                // becomes "abc1". setText re-enters this watcher, but the second pass finds clean
                // text and changes nothing, which ends the recursion; the caret is moved to the
                // end.
                String t = passwordEdit1.getText().toString();
                Pattern p = Pattern.compile("[^a-zA-Z0-9]");
                Matcher m = p.matcher(t);
                t = m.replaceAll("").trim();
                if (!passwordEdit1.getText().toString().equals(t)) {
                    passwordEdit1.setText(t);
                    passwordEdit1.setSelection(passwordEdit1.getText().length());
                }
                // Input longer than 18 characters is cut to its first 18, e.g. a pasted
                // 20-character string keeps characters 0 to 17; this setText also re-enters the
                // watcher once.
                if (passwordEdit1.getText().length() > 18) {
                    passwordEdit1.setText(passwordEdit1.getText().subSequence(0, 18));
                    passwordEdit1.setSelection(passwordEdit1.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same filtering and 18-character cap as the first field, applied to the
                // confirmation field.
                String t = passwordEdit2.getText().toString();
                Pattern p = Pattern.compile("[^a-zA-Z0-9]");
                Matcher m = p.matcher(t);
                t = m.replaceAll("").trim();
                if (!passwordEdit2.getText().toString().equals(t)) {
                    passwordEdit2.setText(t);
                    passwordEdit2.setSelection(passwordEdit2.getText().length());
                }
                if (passwordEdit2.getText().length() > 18) {
                    passwordEdit2.setText(passwordEdit2.getText().subSequence(0, 18));
                    passwordEdit2.setSelection(passwordEdit2.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void refreshPasswordVisibility() {
        // Both fields are passed the same flag, so they always switch visibility together.
        CommonUtils.togglePasswordVisibility(passwordEdit1, passwordToggle1, passwordVisible);
        CommonUtils.togglePasswordVisibility(passwordEdit2, passwordToggle2, passwordVisible);
    }

    public void setForgetPasswordTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_forget_password_text2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == passwordToggle1 || v == passwordToggle2) {
            // Either toggle flips the single shared flag, so tapping one icon also changes the
            // other field.
            passwordVisible = !passwordVisible;
            refreshPasswordVisibility();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setForgetPasswordTitle();
        initPasswordViews(view);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.talvavan_forget_frag, container, false);
    }

    @Override
    public void hideKeyboard() {
        // super runs first because it lazily fetches and caches inputMethodManager, which the next
        // two calls use.
        super.hideKeyboard();

        inputMethodManager.hideSoftInputFromWindow(passwordEdit1.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(passwordEdit2.getWindowToken(), 0);

    }

    @Override
    public void submit() {
        submitForm();
    }

    public void submitForm() {
        // The passwords are only trimmed; whether they match is left to resetPassword, which
        // receives both.
        String code = verifyEdit.getText().toString().trim();
        String password1 = passwordEdit1.getText().toString().trim();
        String password2 = passwordEdit2.getText().toString().trim();
        // quickToken is assigned only in onCaptchaLoaded, so it is null unless a captcha was shown
        // during this session.
        repository.resetPassword(getActivity(), quickToken, getFullPhoneNumber(), code, password1, password2, isDomesticNumber());
    }

    @Override
    public int getVerifyType() {
        // Type 3 sends code requests through the account-status check, where VerifyResultCallback
        // stops numbers that have no account.
        return 3;
    }
}

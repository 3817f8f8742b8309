/*
 * Profile screen that fills its fields from the session user and saves edits back through
 * LoginFlow.updateUserInfo. afterLogin is read once in onCreate from ext_data; it hides the
 * account section and makes a successful save close the page. saveProfile validates the nickname
 * and date and maps the controls to the numeric codes TalvavanUserInFo holds. It keeps avatar,
 * phone and user id from the session user.
 */
package com.velviria.talvavan.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.login.profile.CommonUtils;
import app.login.profile.LoginFlow;
import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;
import e.l.e.a.ui.BaseLoginFragment;
import e.l.e.a.ui.LoginToast;

/**
 * <p>Description:个人资料（昵称、性别、生日、婚姻、职业）。ext_data 为 true 时是登录后补全资料，
 * 为 false 时是账号页，另有账号信息、修改密码、绑定手机入口</p >
 */
public class ExtraDataFragment extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Request code passed when the bind-phone button opens its page for a result.
     */
    public static final int REQUEST_BIND_PHONE = 104;

    public EditText nicknameEdit;
    public RadioGroup genderGroup;
    public EditText birthdayEdit;
    public Spinner marrySpinner;
    public Spinner workSpinner;
    public boolean afterLogin;

    public LoginFlow repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new LoginFlow();
        afterLogin = getArguments() != null && getArguments().getBoolean("ext_data");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_extra_data_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.talvavan_login_profile_text);
        nicknameEdit = view.findViewById(R.id.talvavan_login_nickname_et);
        genderGroup = view.findViewById(R.id.talvavan_login_gender_rg);
        birthdayEdit = view.findViewById(R.id.talvavan_login_birthday_et);
        marrySpinner = view.findViewById(R.id.talvavan_login_marry_sp);
        workSpinner = view.findViewById(R.id.talvavan_login_work_sp);
        view.findViewById(R.id.talvavan_login_confirm_btn).setOnClickListener(this);
        // After login this section is hidden, so its buttons are reachable only on the account
        // page; their listeners are still set below.
        view.findViewById(R.id.talvavan_login_account_layout).setVisibility(afterLogin ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.talvavan_login_user_info_btn).setOnClickListener(this);
        view.findViewById(R.id.talvavan_login_change_password_btn).setOnClickListener(this);
        view.findViewById(R.id.talvavan_login_bind_phone_btn).setOnClickListener(this);
    }

    @Override
    public void updateViews() {
        TalvavanUserInFo user = LoginSession.getInstance().getUserInfo();
        // Without a session user the fields keep whatever they already show.
        if (user == null) {
            return;
        }
        nicknameEdit.setText(user.getNickName());
        // Gender 1 checks male and 2 leaves the group as it is. Every other value, 0 included,
        // checks female, matching the codes saveProfile writes.
        if (user.getGender() == 1) {
            genderGroup.check(R.id.talvavan_login_male_rb);
        } else if (user.getGender() != 2) {
            genderGroup.check(R.id.talvavan_login_female_rb);
        }
        birthdayEdit.setText(CommonUtils.formatTimestamp(user.getBirthday(), user.getTimezone(), "yyyy-MM-dd"));
        // married is used directly as a 0-based index, and a value at or beyond the item count
        // leaves the selection unchanged; with three items, a stored 3 keeps the current choice.
        if (user.getMarried() < marrySpinner.getCount()) {
            marrySpinner.setSelection(user.getMarried());
        }
        // 职业编号从 1 开始，0 表示未填
        if (user.getWorkStatus() > 0 && user.getWorkStatus() <= workSpinner.getCount()) {
            // Work status 3 selects the third item, position 2, and a stored 0 never reaches here.
            workSpinner.setSelection(user.getWorkStatus() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Looked up on each click from the session; every button other than confirm opens another
        // page through it.
        LoginService loginService = LoginSession.getInstance().getLoginService();
        int id = v.getId();
        if (id == R.id.talvavan_login_confirm_btn) {
            saveProfile();
        } else if (id == R.id.talvavan_login_user_info_btn) {
            loginService.openUserInfo(getActivity());
        } else if (id == R.id.talvavan_login_change_password_btn) {
            loginService.openBindPhone(getActivity());
        } else if (id == R.id.talvavan_login_bind_phone_btn) {
            loginService.openUserInfoForResult(getActivity(), false, REQUEST_BIND_PHONE);
        }
    }

    public void saveProfile() {
        TalvavanUserInFo user = LoginSession.getInstance().getUserInfo();
        String nickname = nicknameEdit.getText().toString().trim();
        // A missing session user also gets the nickname toast, since there is no profile to build
        // on.
        if (user == null || !CommonUtils.isValidNickname(nickname)) {
            LoginToast.getInstance().showShort(getActivity(), R.string.talvavan_login_hint_nickname);
            return;
        }
        // The device's current offset is used to parse the date and is saved with the profile, so
        // updateViews formats the birthday back in that same zone.
        int timezone = CommonUtils.getTimeZoneOffsetHours();
        long birthday;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            format.setTimeZone(CommonUtils.getTimeZone(timezone));
            // Parsed at midnight in that zone, then milliseconds become seconds; if the zone is
            // eight hours ahead of UTC, 1990-05-01 becomes 641491200.
            birthday = format.parse(birthdayEdit.getText().toString().trim()).getTime() / 1000L;
        } catch (ParseException e) {
            LoginToast.getInstance().showShort(getActivity(), R.string.talvavan_login_birthday_hint);
            return;
        }
        int checked = genderGroup.getCheckedRadioButtonId();
        // Male is 1, female 0, and 2 when no button is checked.
        int gender = checked == R.id.talvavan_login_male_rb ? 1 : checked == R.id.talvavan_login_female_rb ? 0 : 2;
        // Work status is stored 1-based and married 0-based, matching the shifts in updateViews.
        // Avatar, phone and user id are copied from the session user unchanged.
        TalvavanUserInFo profile = new TalvavanUserInFo(user.getAvatar(), nickname, birthday, gender,
                workSpinner.getSelectedItemPosition() + 1, marrySpinner.getSelectedItemPosition(), user.getPhone(), user.getUserId());
        profile.setTimezone(timezone);
        repository.updateUserInfo(getActivity(), profile, new LoginFlow.UserInfoCallback() {
            @Override
            public void onUserInfo(TalvavanUserInFo userInfo) {
                // A null result or a closed page shows nothing; only after login does a successful
                // save also close the page.
                if (userInfo != null && !LoginFlow.isContextInvalid(getActivity())) {
                    LoginToast.getInstance().showShort(getActivity(), R.string.talvavan_login_hint_save_succ);
                    if (afterLogin) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * 从绑定手机等页面返回时，显示会话中最新的资料
     */
    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }
}

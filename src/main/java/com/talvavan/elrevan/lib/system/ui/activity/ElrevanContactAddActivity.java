/*
 * An Android screen that collects a name, gender, birth date and optional photo for a new contact,
 * validates them, and posts the contact to the server. Typing is filtered by the TextWatcher
 * callbacks, and the birth fields are filled first by initBirthDate and later by the date popup's
 * onDateSelected callback. Pressing save runs checkInput, a not-in-the-future test and
 * saveNewContact, whose server callback stores the contact locally and opens the next screen.
 * initBirthDate must run before the addPersonMode check in onCreate, because it is what sets that
 * flag from the launching intent.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import ui.dialog.DialogHelper;
import ui.dialog.TipsDialog;
import app.login.profile.CommonUtils;
import app.login.profile.ProfileImagePicker;
import app.elrevan.pay.ContactManager;
import app.elrevan.data.ContactRepository;
import elrevan.api.ElrevanApi;
import app.datalog.DataTracker;
import app.tracking.event.CustomEvent;
import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;
import com.talvavan.elrevan.lib.system.repository.network.jsoncallback.JsonCallback;
import app.elrevan.base.BaseToolbarActivity;
import app.elrevan.base.NotifyPrefs;
import app.tracking.util.BitmapLoader;
import app.tracking.util.HeadPicCache;
import lib.common.util.PrefsUtils;
import app.util.StringUtils;
import framework.common.widget.DatePopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.ElreVanRemindReceiverUser;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;
import oms.mmc.widget.LunarDateTimeView;
import com.lzy.okgo.model.Response;

public class ElrevanContactAddActivity extends BaseToolbarActivity implements View.OnClickListener, TextWatcher,
        LunarDateTimeView.OnDateSelectedListener, ProfileImagePicker.ImageSelectedListener {

    public EditText nameEdit;
    public Button dateButton;
    /**
     * Birth date parts; birthMonth is 1-based (January is 1), as initBirthDate adds 1 to
     * Calendar.MONTH, so every use with Calendar must subtract 1 again.
     */
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    public int birthHour;
    /**
     * Calendar type reported by the date popup, stored unchanged and passed into the contact; it
     * starts at 0.
     */
    public int calendarType;
    public DatePopup datePopup;
    public InputMethodManager inputMethodManager;
    public RadioGroup mingpanGroup;
    public RadioGroup genderGroup;
    public Button saveButton;
    public LinearLayout panlaiLayout;
    /**
     * Avatar chosen through the picker; it is kept only in memory until the server returns a
     * digest, which then becomes its cache key.
     */
    public Bitmap avatarBitmap;
    public boolean isSolar;
    public ProfileImagePicker analysisHelper;
    public ImageView cameraImage;

    /**
     * True only when the launching intent has the add-person action; when false, the panlai choice
     * is hidden and the save path ends with a result code instead of opening another screen.
     */
    public boolean addPersonMode = false;

    @Override
    public void onImageSelected(String filePath) {
        // An empty path leaves the previous avatar and preview unchanged.
        if (!TextUtils.isEmpty(filePath)) {
            avatarBitmap = BitmapLoader.loadBitmap(filePath);
            cameraImage.setImageBitmap(avatarBitmap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_activity_add_person);
        initBirthDate();
        setHomeButtonEnabled(true);
        setShowTitleEnabled(true);
        analysisHelper = new ProfileImagePicker(getActivity());
        analysisHelper.setListener(this);
        setTitleText(R.string.elrevan_plug_add_person_title);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mingpanGroup = findViewById(R.id.mingpan_group);
        genderGroup = findViewById(R.id.gender_radio_group);
        nameEdit = findViewById(R.id.add_person_name_edit);
        dateButton = findViewById(R.id.add_person_date_btn);
        saveButton = findViewById(R.id.save_btn);
        cameraImage = findViewById(R.id.elrevan_plug_image_camera);
        panlaiLayout = findViewById(R.id.panlai_layout);
        // Hiding the layout also acts as a flag: the success callback checks for INVISIBLE to pick
        // the return-with-result branch.
        if (!addPersonMode) {
            panlaiLayout.setVisibility(View.INVISIBLE);
            saveButton.setText(R.string.elrevan_plug_add_person_confirm);
        }
        // Tapping either gender option closes the soft keyboard opened by the name field.
        findViewById(R.id.radio_male).setOnClickListener(view -> inputMethodManager.hideSoftInputFromWindow(
                nameEdit.getWindowToken(), 0));
        findViewById(R.id.radio_female).setOnClickListener(view -> inputMethodManager.hideSoftInputFromWindow(
                nameEdit.getWindowToken(), 0));
        nameEdit.addTextChangedListener(this);
        saveButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        // Validation without toasts, so nothing is shown when the screen opens.
        checkInput(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the image picker can continue a request it started
        // itself.
        analysisHelper.getPermissionHelper().onRequestPermissionsResult(requestCode, permissions
                , grantResults);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == saveButton) {
            boolean valid = checkInput(true);
            if (valid) {
                // Calendar.MONTH is 0-based, so 1 is added to compare with the 1-based birthMonth.
                Calendar now = Calendar.getInstance();
                int currentYear = now.get(Calendar.YEAR);
                int currentMonth = now.get(Calendar.MONTH) + 1;
                int currentDay = now.get(Calendar.DAY_OF_MONTH);
                // Rejects only dates after today by comparing year, then month, then day. For
                // example, with the current year equal to birthYear, current month 5 and
                // birthMonth 6, the second branch shows the toast and stops; the values are
                // compared as numbers whatever calendar type was picked.
                if (birthYear > currentYear) {
                    Toast.makeText(this, R.string.elrevan_plug_analysis_tips_time, Toast.LENGTH_SHORT).show();
                    return;
                } else if (birthMonth > currentMonth && currentYear == birthYear) {
                    Toast.makeText(this, R.string.elrevan_plug_analysis_tips_time, Toast.LENGTH_SHORT).show();
                    return;
                } else if (birthDay > currentDay && currentYear == birthYear && birthMonth == currentMonth) {
                    Toast.makeText(this, R.string.elrevan_plug_analysis_tips_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                // saveNewContact returns as soon as the request is queued, so the broadcast and
                // the record below run whenever validation passes, whatever the duplicate check or
                // the server reply turns out to be.
                saveNewContact();
                ElreVanRemindReceiverUser.sendAddPersonBroadcast(this, "add_person_action");
                NotifyPrefs.recordAddUser(this);
            }
        } else if (id == R.id.add_person_date_btn) {
            //       如果键盘打开则需要先关闭键盘
            inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            showDatePopup();
        } else if (v == cameraImage) {
            analysisHelper.showPickerDialog();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results go back to the picker, which reports the file through
        // onImageSelected.
        analysisHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the popup on first use and reuses it afterwards; this activity is its date listener,
     * so a pick arrives in onDateSelected.
     */
    public final DatePopup getDatePopup() {
        if (datePopup == null) {
            datePopup = new DatePopup(this, this);
            datePopup.setFocusable(false);
        }
        return datePopup;
    }

    /**
     * Builds the contact from the form, stops on a local duplicate, sends a tracking event, then
     * posts the JSON; all later work happens in the asynchronous callbacks below.
     */
    public final void saveNewContact() {
        String name = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            name = getString(R.string.elrevan_plug_addperson_no_name);
        }
        // 1 means the male button is checked; any other state, including no selection, gives 0.
        int sex = 0;
        if (genderGroup.getCheckedRadioButtonId() == R.id.radio_male) {
            sex = 1;
        }
        Calendar calendar = Calendar.getInstance();
        // The month is turned back to 0-based; minutes, seconds and milliseconds are zeroed so the
        // same input always builds the same time.
        calendar.set(birthYear, birthMonth - 1, birthDay, birthHour, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        ElrevanContact mPersonItem = ElrevanContact.newElrevanContact(name, sex,
                calendar, isSolar, calendarType,
                CommonUtils.getTimeZoneOffsetHours(),
                new ArrayList<Contacts.ContactsBean.ServicesBean>());

        // 如果该用户已经存在，则弹出提示
        if (ContactRepository.getInstance().contactExists(mPersonItem)) {
            Toast.makeText(getActivity(), R.string.elrevan_tips_exist_user, Toast.LENGTH_SHORT).show();
            return;
        }

        // One of two fixed strings is chosen from sex for the gender property.
        String sexAction = (sex == 1 ? "\u7537" : "\u5973");
        CustomEvent.Builder builder = DataTracker.getInstance().newUserBuilder("NewUser");
        builder.putProperty("username", mPersonItem.getName());
        builder.putProperty("gender", sexAction);
        // The birthday property is the epoch milliseconds multiplied by 1000, sent as a decimal
        // string.
        builder.putProperty("birthday", String.valueOf(calendar.getTimeInMillis() * 1000L));
        builder.build().send();

        String data = new Gson().toJson(mPersonItem);
        try {
            showLoading(getActivity().getString(R.string.elrevan_plug_watting));
            // The activity is passed along with the serialized contact; the callbacks run on this
            // same activity.
            ElrevanApi.getInstance().postSignedContact(this, data).execute(new JsonCallback<ElrevanContact>() {
                @Override
                public void onSuccess(Response<ElrevanContact> response) {
                    hideLoading();
                    ElrevanContact contact = response.body();
                    // A missing body or a missing digest counts as a failure, because the digest
                    // is the key used for storage, preferences and the avatar cache.
                    if (contact == null) {
                        showAddContactPrompt();
                        return;
                    }
                    if (TextUtils.isEmpty(contact.getContact_digest())) {
                        showAddContactPrompt();
                        return;
                    }
                    ContactRepository.getInstance().saveContact(contact);
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ElreVanBaseApplication.getInstance());
                    // The new contact's digest replaces the stored person id, so the main screen
                    // treats this contact as the selected one.
                    sharedPreferences.edit().putString("main_yuncheng_person_ids", contact.getContact_digest()).apply();
                    ContactManager.getInstance().setContact(contact);
                    Intent intent = new Intent();
                    intent.setAction("talvavan_elrevan_refresh_person");
                    // Two broadcasts tell other components to refresh their person list and react
                    // to the change.
                    sendBroadcast(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction("mmc.talvavan.elrevan.action.click");
                    sendBroadcast(intent2);
                    if (avatarBitmap != null) {
                        HeadPicCache.saveHeadPic(getActivity(), avatarBitmap, contact.getContact_digest());
                    }
                    // INVISIBLE means the screen was not opened in add-person mode: it stores 3
                    // and returns result code 1 to the caller. Otherwise the checked radio button
                    // picks the chart analysis (stores 1) or the yearly flow screen (stores 2).
                    if (panlaiLayout.getVisibility() == View.INVISIBLE) {
                        PrefsUtils.putInt(ElrevanContactAddActivity.this, "key_show_liu_or_ming", 3);
                        runOnUiThread(() -> setResult(1));
                    } else if (mingpanGroup.getCheckedRadioButtonId() == R.id.radio_tianpan) {
                        //                        直接跳转到命盘分析界面
                        Intent openMingPan = new Intent(ElrevanContactAddActivity.this, ElrevanMingPanAnalysisActivity.class);
                        openMingPan.putExtras(ElrevanMingPanAnalysisActivity.buildArgsWithTips(0, true, true));
                        startActivity(openMingPan);
                        PrefsUtils.putInt(ElrevanContactAddActivity.this, "key_show_liu_or_ming", 1);
                    } else {
                        //                        跳转到流年界面
                        Intent openFlow = new Intent(ElrevanContactAddActivity.this, ElrevanPanYearActivity.class);
                        openFlow.putExtras(ElrevanPanYearActivity.createYearBundleWithTips(ElrevanMainActivity.hotYear, false, true));
                        startActivity(openFlow);
                        PrefsUtils.putInt(ElrevanContactAddActivity.this, "key_show_liu_or_ming", 2);
                    }
                    // Closes this screen in every successful branch, after any next screen has
                    // been started.
                    onBackPressed();
                }

                @Override
                public void onError(Response<ElrevanContact> response) {
                    super.onError(response);
                    hideLoading();
                    // Only a 401 whose message is exactly "Unauthorized" ends the session; any
                    // other error just shows the add-contact prompt.
                    if (response.code() == 401 && "Unauthorized".equals(response.message())) {
                        LoginSession.getInstance().logout(getActivity());
                        DialogHelper.showTokenInvalidDialog(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                // Runs from the dialog after logout has already been called; if
                                // the session still reports logged in, the password setup page
                                // opens, otherwise the login home.
                                if (LoginSession.getInstance().isLogin()) {
                                    LoginService loginService = LoginSession.getInstance().getLoginService();
                                    loginService.openSetPassword(getActivity(), false);
                                } else {
                                    LoginService loginService = LoginSession.getInstance().getLoginService();
                                    loginService.openLoginHome(getActivity());
                                }
                            }
                        });
                    } else {
                        showAddContactPrompt();
                    }
                }

                // Shows the add-contact dialog; both of its buttons only dismiss it.
                public final void showAddContactPrompt() {
                    DialogHelper.showAddContactDialog(getActivity(),
                            new TipsDialog.DualButtonListener() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // If the request cannot be built, the spinner shown above is removed so the screen
            // does not stay blocked.
            hideLoading();
        }
    }

    /**
     * 检查数据输入情况
     *
     * @param isShowToast 是否需要提示
     * @return true 验证通过 ，false验证可能不通过
     */
    public final boolean checkInput(boolean isShowToast) {
        // Whitespace is not trimmed here, while saveNewContact trims and falls back to a default
        // name.
        if (StringUtils.isEmpty(nameEdit.getText().toString())) {
            if (isShowToast) {
                Toast.makeText(this, R.string.elrevan_plug_add_person_tips_name, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // The button text is set by onDateSelected, so any picked date passes this check.
        if (StringUtils.isEmpty(dateButton.getText().toString())) {
            if (isShowToast) {
                Toast.makeText(this, R.string.elrevan_plug_add_person_tips_date, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public void moveCursorToEnd(EditText editText) {
        Editable editable = editText.getText();
        Spannable spanText = editable;
        // Editable is Spannable, so the selection can be placed directly at length(), which puts
        // the cursor after the last character.
        Selection.setSelection(spanText, editable.length());
    }

    /**
     * The defaults are today's date, calendar type 0 and hour 0, so a save without picking a date
     * means today at midnight.
     */
    public final void initBirthDate() {
        calendarType = 0;
        Calendar calendar = Calendar.getInstance();
        birthYear = calendar.get(Calendar.YEAR);
        birthMonth = calendar.get(Calendar.MONTH) + 1;
        birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        if ("oms.mmc.elrevan.ACTION_ADD_PERSON".equals(getIntent().getAction())) {
            addPersonMode = true;
        }
    }

    /**
     * Only three CJK blocks are accepted; since the test works on single UTF-16 chars, each
     * surrogate half of a supplementary character fails it.
     */
    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    /**
     * Keeps ASCII letters only; for one character the result is either that character or an empty
     * string.
     */
    public static String stripNonLetters(String str) {
        String reg = "[^a-zA-Z]";
        return str.replaceAll(reg, "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // 新输入的内容只保留汉字和英文字母
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the inserted range start to start+count is filtered; the prefix and suffix are kept
        // as they are. For example, inserting "a1" yields "a", so the field is rewritten with the
        // digit removed.
        String localString = nameEdit.getText().toString();
        StringBuilder localStringBuilder = new StringBuilder();
        String prefixStr = localString.subSequence(0, start).toString();
        String suffixStr = localString.subSequence(start + count, s.length()).toString();
        // Deletions have count 0 and are left alone.
        if (count >= 1) {
            String addStr = localString.subSequence(start, start + count).toString();
            for (int i = 0; i < addStr.length(); i++) {
                char word = addStr.charAt(i);
                if (isCjkChar(word)) {
                    localStringBuilder.append(word);
                } else {
                    String s1 = stripNonLetters(word + "");
                    if (s1 != null && !s1.equals("")) {
                        localStringBuilder.append(s1);
                    }
                }
            }
            // The trim is a no-op, as no kept character is whitespace.
            String newStr = localStringBuilder.toString().trim();
            String finalStr = prefixStr + newStr + suffixStr;
            if (!finalStr.equals(localString)) {
                // setText fires this callback again with the whole text as the inserted range, but
                // every remaining character already passes, so finalStr equals the text and the
                // recursion stops on that pass; the cursor then goes to the end, even after an
                // edit in the middle.
                nameEdit.setText(finalStr);
                moveCursorToEnd(nameEdit);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the rewrite above, to recheck the form without toasts.
        checkInput(false);
    }

    @Override
    public void onDateSelected(LunarDateTimeView dateTimeView, int type, int year, int monthOfYear,
                               int dayOfMonth, int timeOfDay, String dateTimeString, boolean isSolarDateTime) {
        // The popup already gives a 1-based month, matching the format initBirthDate stores.
        birthYear = year;
        birthMonth = monthOfYear;
        birthDay = dayOfMonth;
        calendarType = type;
        dateButton.setText(dateTimeString);
        birthHour = timeOfDay;
        checkInput(false);
        isSolar = !isSolarDateTime;

    }

    public final void showDatePopup() {
        getDatePopup().showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDestroy() {
        // Hands the same activity object that was given to postSignedContact back to the API
        // before teardown.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Base for phone-number screens: country selection from a popup list, an optional image captcha,
 * SMS code requests with a 60-second resend countdown, and a confirm button that calls the
 * subclass's submit. Country data come from three parallel resource arrays indexed by
 * countryIndex, and index 0 counts as domestic, sent without a prefix. sendCode first fetches a
 * token through SendCodeCallback; after onCaptchaLoaded stores a captcha token and key, later
 * requests use them directly. Subclasses supply the layout, submit and getVerifyType, which picks
 * the account rule checked before a code is sent.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.view.CountryListView;

import e.l.e.a.ui.BaseLoginFragment;
import e.l.e.a.ui.LoginToast;
import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;
import app.login.profile.LoginFlow;
import e.l.e.a.validation.LoginValidator;

/**
 * The fragment is its own click listener, captcha listener passed to LoginFlow, and item listener
 * for the country list.
 */
public abstract class PhoneLoginBaseFragment extends BaseLoginFragment implements View.OnClickListener, LoginFlow.CaptchaListener, AdapterView.OnItemClickListener {
    public View phoneLayout;
    public EditText phoneEdit;
    public Button areaCodeButton;

    public View pictureLayout;
    public EditText pictureEdit;
    public ImageView pictureImage;

    public View verifyLayout;
    public EditText verifyEdit;
    public Button sendCodeButton;

    public Button confirmButton;

    /**
     * Starts false (hidden); subclasses with password fields flip and read it in their toggle
     * handling.
     */
    public boolean passwordVisible = false;

    public InputMethodManager inputMethodManager;

    /**
     * These three are set together only by onCaptchaLoaded; once set, sendCode takes the captcha
     * branch.
     */
    public boolean quickNumberReady = false;
    public String quickToken;
    public String quickKey;

    /**
     * Names, display names and codes are parallel: one position indexes all three, so the resource
     * arrays must have equal lengths.
     */
    public String[] countryNames;
    public String[] countryShowNames;
    public int[] countryCodes;
    public int countryCode;
    public int countryIndex;

    public LoginService loginConfig;

    public CountDownTimer countDownTimer;
    public Point screenSize;

    public ScrollView scrollView;
    public PopupWindow countryPopup;
    public CountryListView countryListView;
    public LoginFlow repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before any click handler set up in onViewCreated can
        // use it.
        repository = new LoginFlow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the send button after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginConfig = LoginSession.getInstance().getLoginService();
        Activity activity = getActivity();
        Resources res = activity.getResources();
        countryNames = res.getStringArray(R.array.talvavan_login_country_array);
        countryCodes = res.getIntArray(R.array.talvavan_login_country_num_array);
        countryShowNames = res.getStringArray(R.array.talvavan_login_country_show_array);
        // Every view creation resets to the first, domestic, entry, so an earlier choice is not
        // kept when the view is rebuilt.
        countryIndex = 0;
        countryCode = countryCodes[0];

        initViews(view);

        // The popup is built once per fragment instance and reused; its height is half the screen
        // height, e.g. 1920 px gives 960.
        if (countryPopup == null) {
            screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            countryPopup = new PopupWindow();
            countryPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            countryPopup.setHeight((int) (screenSize.y * 0.5f));
            countryPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Focusable, outside-touchable and a non-null background together let a tap outside
            // the popup dismiss it.
            countryPopup.setFocusable(true);
            countryPopup.setOutsideTouchable(true);
        }
        if (countryListView == null) {
            countryListView = new CountryListView(activity);
        }
        // Listener, items and content are reapplied each time, so a reused list view is bound to
        // the current fragment state.
        countryListView.setItemClick(this);
        countryListView.setItems(countryNames);
        countryPopup.setContentView(countryListView);
        // Runs 60 000 ms with 1000 ms ticks; each tick disables the send button and shows whole
        // seconds left, e.g. 45 500 ms remaining shows 45.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setClickable(false);
                sendCodeButton.setEnabled(false);
                long time = millisUntilFinished / 1000;
                sendCodeButton.setText("已发送("
                        + time + "S)");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is re-enabled and its text restored so
                // another code can be requested.
                sendCodeButton.setClickable(true);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.talvavan_login_quick_number_text);
            }
        };
    }

    public void initViews(View view) {
        scrollView = view.findViewById(R.id.talvavan_login_scroller_view);
        phoneLayout = view.findViewById(R.id.talvavan_login_phone_number_layout);
        phoneEdit = phoneLayout.findViewById(R.id.talvavan_login_phone_number_et);
        areaCodeButton = phoneLayout.findViewById(R.id.talvavan_login_phone_number_area_btn);
        areaCodeButton.setOnClickListener(this);
        // countryIndex must already be set; onViewCreated assigns it before calling this method.
        areaCodeButton.setText(countryShowNames[countryIndex]);

        pictureLayout = view.findViewById(R.id.talvavan_login_pic_layout);
        // The captcha row stays hidden until onCaptchaLoaded makes it visible.
        pictureLayout.setVisibility(View.GONE);
        pictureEdit = pictureLayout.findViewById(R.id.talvavan_login_picture_number_et);
        pictureImage = pictureLayout.findViewById(R.id.talvavan_login_picture_number_iv);
        pictureImage.setOnClickListener(this);

        verifyLayout = view.findViewById(R.id.talvavan_login_virfy_number_layout);
        verifyEdit = verifyLayout.findViewById(R.id.talvavan_login_virfy_number_et);
        sendCodeButton = verifyLayout.findViewById(R.id.talvavan_login_virfy_number_btn);
        sendCodeButton.setClickable(true);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setOnClickListener(this);

        confirmButton = view.findViewById(R.id.talvavan_login_confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    public boolean isDomesticNumber() {
        return countryIndex == 0;
    }

    public void sendCode(int type) {
        // With no token and no captcha yet, a token is fetched and SendCodeCallback continues with
        // the given type. Otherwise, the phone number and a non-empty captcha answer are validated
        // first, then the code is requested with the stored key and token.
        if (TextUtils.isEmpty(quickToken) && !quickNumberReady) {
            repository.fetchToken(getActivity(), getFullPhoneNumber(), isDomesticNumber(), new SendCodeCallback(this, type));
        } else {
            String captchaText = pictureEdit.getText().toString().trim();
            if (LoginValidator.validatePhone(getActivity(), isDomesticNumber(), getFullPhoneNumber())
                    && LoginValidator.validateNotEmpty(getActivity(), captchaText)) {
                repository.requestVerifyCode(getActivity(), quickKey, captchaText, quickToken, getFullPhoneNumber(), isDomesticNumber(), this);
            }
        }
    }

    public void sendCurrentCode() {
        sendCode(getVerifyType());
    }

    @Override
    public void onVerifyPassed() {
        // The resend countdown starts only after LoginFlow reports the verification passed, not
        // when the button is pressed.
        countDownTimer.start();
        LoginToast.getInstance().showShort(getActivity(), R.string.talvavan_login_hint_password_7);
    }

    @Override
    public void onCaptchaLoaded(Bitmap bitmap, String token, String key) {
        // Storing the token and key here switches later sendCode calls to the captcha branch.
        pictureLayout.setVisibility(View.VISIBLE);
        pictureImage.setImageBitmap(bitmap);
        quickNumberReady = true;
        quickToken = token;
        quickKey = key;
        LoginToast.getInstance().showShort(getActivity(), R.string.talvavan_login_hint_quick_number3);

    }

    @Override
    public void onClick(View v) {
        // Every branch hides the keyboard first, so the popup or the response toast is not
        // covered.
        if (v == areaCodeButton) {
            hideKeyboard();
            countryPopup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
        } else if (v == sendCodeButton) {
            hideKeyboard();
            sendCurrentCode();
        } else if (v == confirmButton) {
            hideKeyboard();
            submit();
        } else if (v == pictureImage) {
            hideKeyboard();
            // Tapping the captcha image clears the old answer and reloads the image, but only when
            // a token is stored.
            pictureEdit.setText("");
            if (!TextUtils.isEmpty(quickToken)) {
                repository.loadCaptcha(getActivity(), quickToken, this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        countryIndex = position;
        // The clicked position indexes the parallel arrays, keeping the code and label in step
        // with countryIndex.
        countryCode = countryCodes[position];
        areaCodeButton.setText(countryShowNames[position]);
        countryPopup.dismiss();
    }

    public String getCountryPrefix() {
        // Builds the international prefix, e.g. code 852 gives "00852".
        return "00" + String.valueOf(countryCode);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The manager is fetched once and cached; getActivity must be non-null on this first call.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(verifyEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(pictureEdit.getWindowToken(), 0);
    }

    public abstract void submit();

    public String getFullPhoneNumber() {
        // Domestic numbers go without a prefix: "12345" stays "12345" at index 0, and becomes
        // "0085212345" with country code 852.
        return isDomesticNumber() ? getPhoneNumber() : getCountryPrefix() + getPhoneNumber();
    }

    public String getPhoneNumber() {
        return phoneEdit.getText().toString().trim();
    }

    /**
     * SendCodeCallback requests the code directly for type 1; VerifyResultCallback applies account
     * rules for types 2, 3 and 4.
     */
    public abstract int getVerifyType();
}

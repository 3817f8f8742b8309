/*
 * Shows the result of one order: it reads the order id from the launching intent, requests the
 * result JSON, and on a 200 code fills a header with one or two people's details, then builds
 * pages of ResultFragment, one per non-empty result group. A loading view is added while the
 * request runs. A failed request or a non-200 code adds a retry layout whose click removes it and
 * repeats the request. onCreate must set the layout and read the id before requesting, since both
 * the views and the URL depend on them.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.TabResultData;
import com.velviria.lib.jieyizhuanqu.bean.UserData;
import com.velviria.lib.jieyizhuanqu.view.CustomViewPager;

import app.base.activity.BaseAdBarActivity;
import app.adapter.TabPagerAdapter;
import app.api.order.OrderService;
import lanvavik.core.LanvaVikConfig;
import lanvavik.bridge.web.JsCallback;
import app.lanvavik.fragment.ResultFragment;
import lanvavik.util.LoadingViewHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.lzy.okgo.model.Response;

public class ResultTabActivity extends BaseAdBarActivity {

    /**
     * Looked up in setupTabs on first use and kept afterwards, so a retried request reuses the
     * same pager.
     */
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public TabPagerAdapter adapter;
    public ImageView userHeader;

    public List<TabResultData> tabResults;
    public List<UserData> users;
    /**
     * orderId comes from the intent extra and ends the request URL. askTitle comes from the
     * response and is both the screen title and part of every page subtitle.
     */
    public String orderId, askTitle;
    public ViewGroup rootView;
    public View loadView, retryView;
    public int errorLayoutId = 0;
    public ViewGroup userInfoLayout;

    /**
     * Fills one person block inside v with name, gender and date text, each passed through a
     * format string resource. Exactly the string "男" picks the man drawable, and any other value
     * picks the default head. v must contain all four ids, and getGender must not return null.
     */
    public final void fillUserInfo(View v, UserData data) {
        TextView name = v.findViewById(R.id.baZiUserInfoName);
        name.setText(String.format(getString(R.string.bazi_person_user_info_name), data.getName()));

        TextView sex = v.findViewById(R.id.baZiUserInfoSex);
        sex.setText(String.format(getString(R.string.bazi_person_user_info_sex), data.getGender()));

        TextView birthday = v.findViewById(R.id.baZiUserInfoBirthday);
        birthday.setText(String.format(getString(R.string.bazi_person_user_info_birthday), data.getDateString()));

        // Reassigned on each call, so with two people this field ends up holding the second
        // person's header view.
        userHeader = v.findViewById(R.id.baZiUserInfoHeader);
        userHeader.setImageResource(data.getGender().equals("男") ? R.drawable.lanvavik_person_user_head_man : R.drawable.lanvavik_person_user_head);
    }


    public final void requestData() {
        loadView = LoadingViewHelper.addLoadingView(this, rootView);
        String url = LanvaVikConfig.ApiUrls.resultBaseUrl + orderId;
        OrderService.getInstance().markResultDefault(url, new JsCallback() {

            @Override
            public void onSuccess(Response response) {

                try {
                    // The body is taken as a JSON string, and its code field, not the HTTP status,
                    // decides success.
                    String res = (String) response.body();
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        // The TypeToken subclasses keep the generic list types so Gson can build
                        // typed lists. optString yields the arrays' JSON text, which Gson then
                        // parses.
                        Type userType = new TypeToken<List<UserData>>() {
                        }.getType();
                        Type type = new TypeToken<List<TabResultData>>() {
                        }.getType();

                        askTitle = jsonObject.optJSONObject("data").optString("ask_title");
                        setTitle(askTitle);

                        users = gson.fromJson(jsonObject.optJSONObject("data").optString("testing_people"), userType);
                        tabResults = gson.fromJson(jsonObject.optJSONObject("data").optString("testing_result"), type);

                        // renderUserInfo goes on to call setupTabs, so both lists must be set
                        // before this call.
                        renderUserInfo();

                    } else {
                        showErrorView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorView();
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                showErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Removes the loading view that requestData added at its start.
                LoadingViewHelper.removeLoadingView(rootView, loadView);
            }
        });
    }


    public final void readIntentExtras() {
        Intent intent = getIntent();
        intent.getStringExtra("questId");
        // Null if the extra is absent, in which case string concatenation makes the URL end in
        // "null".
        orderId = intent.getStringExtra("orderId");
    }

    public final void initViews() {
        // The decor view, the window's top-level view, is the parent handed to LoadingViewHelper
        // for the loading and retry views.
        rootView = (ViewGroup) getWindow().getDecorView();
        userInfoLayout = findViewById(R.id.baZiLayoutUserInfo);
    }


    @Override
    public void setupTopRightBottom(Button btn) {
        btn.setVisibility(View.GONE);
    }

    public final void setupTabs() {
        // One result is shown as a single page with no tab strip. No titles are added, appLayout
        // is left as the layout declares it, and the subtitle holds only the question title.
        if (tabResults.size() == 1) {
            adapter = new TabPagerAdapter(getSupportFragmentManager());
            ResultFragment resultFragment = ResultFragment.newInstance();
            resultFragment.setData(tabResults.get(0));
            resultFragment.setSubtitle("问题答案_" + askTitle);
            adapter.addFragment(resultFragment);

            //  设置viewPager
            if (viewPager == null) {
                viewPager = findViewById(R.id.baZiPersonAnalyzeViewPager);
            }
            viewPager.setAdapter(adapter);
            // Keeps up to four pages on each side of the current one alive instead of destroying
            // them.
            viewPager.setOffscreenPageLimit(4);

        } else {
            adapter = new TabPagerAdapter(getSupportFragmentManager());

            List<String> tabItems = new ArrayList<>();
            for (TabResultData tabResultData : tabResults) {
                // Groups with an empty data array get no page. For example, three results whose
                // second is empty give two tabs, named by the first and third.
                if (tabResultData.getData().length == 0) {
                    continue;
                }
                tabItems.add(tabResultData.getTabName());
                adapter.addTitle(tabResultData.getTabName());
                ResultFragment resultFragment = ResultFragment.newInstance();
                resultFragment.setData(tabResultData);
                resultFragment.setSubtitle("问题答案_" + askTitle + "_" + tabResultData.getTabName());
                adapter.addFragment(resultFragment);
            }

            //  设置viewPager
            if (viewPager == null) {
                // appLayout is made visible only in the multi-tab path.
                findViewById(R.id.appLayout).setVisibility(View.VISIBLE);
                viewPager = findViewById(R.id.baZiPersonAnalyzeViewPager);
                tabLayout = findViewById(R.id.baZiPersonAnalyzeTabLayout);
            }
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(4);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Binds the strip after the adapter is set, so it makes one tab per page using the
            // adapter's page titles. Scrollable mode lets many tabs run past the screen width.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    public final void loadData() {
        requestData();
    }

    public final void renderUserInfo() {
        // Exactly one person uses the one-person layout. Any other count uses the two-person
        // layout and reads indexes 0 and 1, so that path needs at least two entries.
        if (users.size() == 1) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // With attachToRoot true, the layout is added to userInfoLayout and the returned root
            // is that container, so the person blocks are found through it.
            View root = inflater.inflate(R.layout.lanvavik_result_one_user_info, userInfoLayout, true);

            View userInfoView = root.findViewById(R.id.baZiLayoutUserInfo_user_one);
            fillUserInfo(userInfoView, users.get(0));

        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View root = inflater.inflate(R.layout.lanvavik_result_two_user_info, userInfoLayout, true);

            View userInfoView = root.findViewById(R.id.baZiLayoutUserInfo_user_one);
            fillUserInfo(userInfoView, users.get(0));
            userInfoView = root.findViewById(R.id.baZiLayoutUserInfo_user_two);
            fillUserInfo(userInfoView, users.get(1));
        }
        userInfoLayout.setVisibility(View.VISIBLE);
        // Tabs are built only after the header is in place, and only on the success path.
        setupTabs();
    }

    public final void showErrorView() {
        // The click removes this retry view and then requests again, which adds a new loading
        // view.
        retryView = LoadingViewHelper.addRefreshLayout(getActivity(), rootView, errorLayoutId,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoadingViewHelper.removeView(rootView, retryView);
                        loadData();
                    }
                });
    }

    //=====================================================================================================================================
    //==  生命周期回调
    //=====================================================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestAds(false);
        requestAdsSize(false);
        // initViews looks up views in this content layout, and loadData builds its URL from the
        // orderId read just before it.
        setContentView(R.layout.lanvavik_zhuanqu_activity_tab_result);
        initViews();
        readIntentExtras();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

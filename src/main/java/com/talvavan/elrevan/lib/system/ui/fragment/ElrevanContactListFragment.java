/*
 * Shows the stored contacts in a vertical list, refreshes them from a remote contacts query, and
 * picks which contact becomes the current one. Each page load sends app, channel and platform
 * values, taken from online parameters parsed in onCreate or from fixed defaults. It saves any
 * returned contacts into the repository and then builds the list from the repository, so a failed
 * request still shows local data. onLoaded then chooses the current contact and broadcasts a click
 * action carrying a load_subs flag. Two receivers, registered in onCreate and unregistered in
 * onDestroy, react to login or pay refreshes and to a drawer event.
 */
package com.talvavan.elrevan.lib.system.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavan.elrevan.lib.system.bean.ElrevanParamsBean;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.adapter.api.ItemAdapter;
import app.ui.base.PageLoader;
import app.ui.base.PageSource;
import app.ui.base.RecyclerViewListFragment;
import app.ui.placeholder.EmptyViewProvider;
import app.loading.contract.LoadContract;
import app.fortune.OnlineParamManager;
import app.elrevan.order.item.ContactItem;
import app.elrevan.pay.ContactManager;
import ui.dialog.DialogHelper;
import com.talvavan.pay.http.GsonUtils;
import elrevan.api.ElrevanApi;
import app.elrevan.data.ContactRepository;
import e.l.e.a.facade.LoginSession;

import okhttp3.Response;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;
import oms.mmc.helper.widget.ScrollableRecyclerView;

public class ElrevanContactListFragment extends RecyclerViewListFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {

    /**
     * Monitor for loadPage, set to the fragment itself in onCreate; it stays null until then, so
     * onCreate has to run before any page load.
     */
    public Object lock;
    /**
     * Request parameters parsed from the online value in onCreate; null when that value is empty,
     * in which case loadPage sends the fixed defaults.
     */
    public ElrevanParamsBean params;
    /**
     * Set by a login broadcast so that the next onLoaded picks a contact and broadcasts even for a
     * load that was not a refresh; cleared at the end of that onLoaded.
     */
    public boolean needReload;
    /**
     * Set only together with needReload, when the login broadcast also reports payment; onLoaded
     * turns it into load_subs=false and then clears it.
     */
    public boolean paid;
    public BroadcastReceiver loginReceiver;
    public BroadcastReceiver drawerReceiver;

    public ElrevanContactListFragment() {
        needReload = false;
        paid = false;
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A login broadcast triggers a network reload; any other broadcast on this action
                // just redraws the list from the repository, with no request.
                boolean login = intent.getBooleanExtra("talvavan_elrevan_login", false);
                boolean pay = intent.getBooleanExtra("talvavan_elrevan_pay", false);
                if (login) {
                    needReload = true;
                    // The pay flag counts only when login is also true; pay without login takes
                    // the local-redraw branch.
                    if (pay) {
                        paid = true;
                    }
                    getPageListener().loadFromNetwork();
                } else {
                    ArrayList<BaseItemData> list = new ArrayList<>();
                    List<ElrevanContact> contacts = ContactRepository.getInstance().getAllContacts();
                    for (ElrevanContact contact : contacts) {
                        list.add(new ItemDataWrapper(0, contact));
                    }
                    // Replaces the adapter's items in place instead of going through the page
                    // loader, so onLoaded does not run and the current contact stays unchanged.
                    ArrayList<BaseItemData> items = getAdapter().getItems();
                    items.clear();
                    items.addAll(list);
                    getAdapter().notifyDataSetChanged();
                }
            }
        };

        drawerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                // Shows the loading state for 3000 ms in response to the drawer event; while
                // already loading, a repeated event is ignored, so timers never overlap.
                if (!getPresenter().isLoading()) {
                    getPresenter().startLoading();
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            getPresenter().stopLoading();
                        }
                    };
                    postDelayed(run, 3000L);
                }
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public PageSource<BaseItemData> createDataSource() {
        return new PageLoader<BaseItemData>(getActivity()) {

            @Override
            public ArrayList<BaseItemData> loadPage(int currentPage, boolean isRefresh) throws Exception {
                // Loads are serialised on the fragment monitor, so two loads cannot interleave
                // their repository writes and reads.
                synchronized (lock) {
                    ArrayList<BaseItemData> list = new ArrayList<>();
                    HttpParams p = new HttpParams();
                    // Online parameters are used only when their open flag is exactly "1"; in
                    // every other case, including null params, the fixed app id, channel and
                    // platform are sent.
                    if (params != null && "1".equals(params.getIsOpen())) {
                        p.put("app_id", params.getApp_id());
                        p.put("channel", params.getChannel());
                        p.put("platform", params.getPlatform());
                    } else {
                        p.put("app_id", "111116");
                        p.put("channel", "ziweidoushu");
                        p.put("platform", "Android");
                    }
                    Response response = null;
                    try {
                        response = ElrevanApi.getInstance().queryContacts(ElrevanContactListFragment.this, p);
                        if (response.isSuccessful()) {
                            Contacts contacts = GsonUtils.getGson().fromJson(response.body().string(), Contacts.class);
                            // Contacts are saved only when resetExampleContact returns a positive
                            // count and the body parsed to a non-null object; otherwise the
                            // repository keeps its current contents.
                            if (ContactRepository.getInstance().resetExampleContact() > 0 && contacts != null) {
                                ContactRepository.getInstance().saveContacts(contacts);
                            }
                        } else if (response.code() == 401) {
                            if ("Unauthorized".equals(response.message())) {
                                throw new Exception("token 过期了，请重新登录。");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if ("token 过期了，请重新登录。".equals(e.getMessage())) {
                            throw e;
                        }
                    } finally {
                        // Runs on success and on failure. It wraps each repository contact as item
                        // type 0 after any save and closes the response. When the token exception
                        // is rethrown, the list built here is discarded.
                        List<ElrevanContact> contacts = ContactRepository.getInstance().getAllContacts();
                        for (ElrevanContact contact : contacts) {
                            list.add(new ItemDataWrapper(0, contact));
                        }
                        if (response != null) {
                            response.close();
                        }
                        lock.notify();
                    }
                    return list;
                }
            }

            @Override
            public void onException(final Throwable throwable) {
                super.onException(throwable);
                // Compares against the exact message thrown in loadPage; any other throwable gets
                // only the base handling.
                if ("token 过期了，请重新登录。".equals(throwable.getMessage())) {
                    // The session is logged out before the dialog is shown, and runOnUiThread
                    // posts the dialog itself to the UI thread.
                    LoginSession.getInstance().logout(ElrevanContactListFragment.this.getActivity());
                    ElrevanContactListFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showTokenInvalidDialog(
                                    ElrevanContactListFragment.this.getActivity(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Decided when the dialog's action runs: the
                                            // set-password screen if the session still reports a
                                            // login at that point, otherwise the login home.
                                            if (LoginSession.getInstance().isLogin()) {
                                                LoginSession.getInstance().getLoginService().openSetPassword(ElrevanContactListFragment.this.getActivity(), false);
                                            } else {
                                                LoginSession.getInstance().getLoginService().openLoginHome(ElrevanContactListFragment.this.getActivity());
                                            }
                                        }
                                    }
                            );
                        }
                    });
                }
            }
        };
    }

    @Override
    public java.util.HashMap<Integer, Class> getItemTypes() {
        HashMap<Integer, Class> typesMap = new HashMap<>();
        // Type 0 matches the type used when wrapping contacts in loadPage and in the login
        // receiver, so each row is bound as a ContactItem.
        typesMap.put(0, ContactItem.class);
        return typesMap;
    }

    @Override
    public void onLoaded(ItemAdapter<BaseItemData> adapter, ArrayList<BaseItemData> list, boolean refreshed, boolean loadFromCache) {
        super.onLoaded(adapter, list, refreshed, loadFromCache);
        // Only refreshes and login-triggered reloads change the current contact; other page loads
        // leave it alone.
        if (refreshed || needReload) {
            // With no contacts, ContactManager's default contact becomes current and no broadcast
            // is sent; needReload and paid stay set for the next load.
            if (list == null || list.size() == 0) {
                ElrevanContact contact = ContactManager.getInstance().loadDefaultContact();
                ContactManager.getInstance().setContact(contact);
                return;
            }
            ElrevanContact contact = null;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ElreVanBaseApplication.getInstance());
            // A stored id selects that contact from the repository; an empty id, or an id the
            // repository does not find, falls back to the first row.
            String id = sp.getString("main_yuncheng_person_ids", "");
            if (!TextUtils.isEmpty(id)) {
                contact = ContactRepository.getInstance().findContact(id);
            }

            if (contact == null) {
                // This relies on loadPage wrapping exactly one ElrevanContact per ItemDataWrapper.
                contact = (ElrevanContact) ((ItemDataWrapper) list.get(0)).getDatas().get(0);
            }
            ContactManager.getInstance().setContact(contact);
            // 发送广播，更新订阅
            Intent intent = new Intent();
            intent.setAction("mmc.talvavan.elrevan.action.click");
            // For example, a login broadcast with pay=true sets paid, so the extra here is false;
            // every other path sends true.
            if (paid) {
                intent.putExtra("talvavan_elrevan_load_subs", false);
            } else {
                intent.putExtra("talvavan_elrevan_load_subs", true);
            }
            ElreVanBaseApplication.getInstance().sendBroadcast(intent);
            needReload = false;
            paid = false;
        }
    }

    @Override
    public void refresh() {
        // Ends the presenter's refreshing state as soon as the base refresh call returns.
        super.refresh();
        getPresenter().finishRefreshing();
    }

    @Override
    public LoadContract createPagePresenter() {
        // This presenter is the one the drawer receiver starts and stops, and the one refresh
        // finishes.
        return new EmptyViewProvider();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lock = this;
        // An empty online value leaves params null; a non-empty one must be JSON matching
        // ElrevanParamsBean.
        String jsonParam = OnlineParamManager.getInstance().getParamCompat(ElreVanBaseApplication.getInstance(), "cn_V486_get_contacts_request_params", "");
        if (!TextUtils.isEmpty(jsonParam)) {
            params = GsonUtils.getGson().fromJson(jsonParam, ElrevanParamsBean.class);
        }
        if (loginReceiver != null) {
            // Registered on the application context rather than the fragment, so onDestroy must
            // unregister it there, or the receiver keeps the fragment alive.
            ElreVanBaseApplication.getInstance().registerReceiver(loginReceiver, new IntentFilter("talvavan_elrevan_refresh_person"));
        }
        if (drawerReceiver != null) {
            ElreVanBaseApplication.getInstance().registerReceiver(drawerReceiver, new IntentFilter("talvavan_elrevan_main_drawer"));
        }
    }

    @Override
    public void onDestroy() {
        if (loginReceiver != null) {
            ElreVanBaseApplication.getInstance().unregisterReceiver(loginReceiver);
        }
        if (drawerReceiver != null) {
            ElreVanBaseApplication.getInstance().unregisterReceiver(drawerReceiver);
        }
        // Cancels requests tagged with this fragment, the same tag loadPage passes to
        // queryContacts.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

}

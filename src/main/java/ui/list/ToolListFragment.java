/*
 * Lists user records from UserManager in a pull-to-refresh list and offers a placeholder action
 * button that opens one of two web service pages. refresh obtains the UserManager before asking
 * the base class to reload, and loadPage reads that field, so loading depends on refresh having
 * set it first. Records from group 0 come before those from group 1, and each is shown as an
 * OnlineOrderItem. Which page the button opens depends on the answer from the application's
 * BackHandler.
 */
package ui.list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.placeholder.ActionViewProvider;
import app.loading.contract.LoadContract;
import app.ui.base.PageLoader;
import app.ui.base.PageSource;
import app.ui.base.RecyclerViewListFragment;
import app.ui.template.base.BaseTemplateView;
import app.elrevan.order.item.OnlineOrderItem;
import app.tracking.util.EventKeys;
import app.tracking.util.ElrevanGotoHandler;
import k.a.e.b.a.web.BackHandler;
import lib.util.PriceConfig;
import lib.web.user.UserManager;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.helper.widget.ScrollableRecyclerView;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.model.UserModel;

public class ToolListFragment extends RecyclerViewListFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {

    public UserManager userManager;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public PageSource<BaseItemData> createDataSource() {

        return new PageLoader<BaseItemData>(getActivity()) {
            @Override
            public ArrayList<BaseItemData> loadPage(int page, boolean isRefresh) throws Exception {
                ArrayList<BaseItemData> list = new ArrayList<>();
                List<UserModel> dataList1 = userManager.getUsers(0, null, null);
                if (dataList1 != null && !dataList1.isEmpty()) {
                    for (UserModel model : dataList1) {
                        if (!TextUtils.isEmpty(model.getName())) {
                            ItemDataWrapper pageData = new ItemDataWrapper(0, model);
                            list.add(pageData);
                        }
                    }
                }
                List<UserModel> dataList2 = userManager.getUsers(1, null, null);
                if (dataList2 != null && !dataList2.isEmpty()) {
                    for (UserModel model : dataList2) {
                        if (!TextUtils.isEmpty(model.getName())) {
                            ItemDataWrapper pageData = new ItemDataWrapper(0, model);
                            list.add(pageData);
                        }
                    }
                }
                return list;
            }
        };
    }

    /**
     * Reloads through the page listener rather than through refresh, so userManager is not fetched
     * again here and must already be set.
     */
    public void refreshData() {
        getPageListener().loadFromNetwork();
    }

    @Override
    public void onItemClick(View view, BaseTemplateView itemView, int position) {
        super.onItemClick(view, itemView, position);
    }

    @Override
    public HashMap<Integer, Class> getItemTypes() {
        HashMap<Integer, Class> types = new HashMap<>();
        types.put(0, OnlineOrderItem.class);
        return types;
    }

    @Override
    public void refresh() {
        // Set before super.refresh() so that the field is ready when loadPage runs for the reload.
        userManager = UserManager.getInstance(getActivity());
        super.refresh();
    }

    @Override
    public LoadContract createPagePresenter() {
        return new ActionViewProvider(new ActionViewProvider.ButtonAction() {
            @Override
            public String getText() {
                return getString(R.string.elrevan_plug_ceyunshi);
            }

            @Override
            public void performAction() {
                // The cast requires the Application object to implement BackHandler; a true answer
                // opens the VIP page and false opens the online service page.
                boolean handleBack = ((BackHandler) getActivity().getApplication()).handleBack();
                if (handleBack) {
                    openVipService();
                } else {
                    openOnlineService();
                }
            }
        });
    }

    private void openOnlineService() {
        // A configured value under this key overrides the online page address; an empty or missing
        // value falls back to the built-in address.
        String url = PriceConfig.getValue(getActivity(), "V486_online_url");
        if (TextUtils.isEmpty(url)) {
            url = "https://touch.service.example/collect?channel=appzxcs_az_111116_cbl";
        }
        // Passes false where openVipService passes true to buildWebParams; only this path records
        // the analytics click event.
        WebIntentParams params = ElrevanGotoHandler.buildWebParams(false);
        params.setUrl(url);
        params.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
        WebBrowserActivity.goBrowser(getActivity(), params);
        MobclickAgent.onEvent(getActivity(), EventKeys.moreCareerAnalysisClick, EventKeys.moreCareerAnalysisClickCount);
    }

    private void openVipService() {
        WebIntentParams params = ElrevanGotoHandler.buildWebParams(true);
        params.setUrl("https://home.service.example/indexpage/index.html?kjyx_app_gm_20600000570833_sycs&lang=zh-tw&lap=1");
        params.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
        WebBrowserActivity.goBrowser(getActivity(), params);
    }

}

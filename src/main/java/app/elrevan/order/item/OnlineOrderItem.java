/*
 * Shows one online order in a list row and opens web pages for it. bindData reads the UserModel
 * from the wrapper's first data slot. It fills in the order number, a product blurb found by
 * product key, and a user line built from name fields or from the formatted order time. It then
 * sets a click listener on the row layout that queries the order through ElrevanApi and opens the
 * reply's next page in WebBrowserActivity. onItemClick separately opens a payment page for the
 * order id.
 */
package app.elrevan.order.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.bean.OnlineDetailBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import app.ui.template.base.BaseTemplateView;
import app.list.core.PageHost;
import app.elrevan.liuyue.LiuYueHelper;
import elrevan.api.ElrevanApi;
import com.talvavan.pay.http.GsonUtils;

import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.web.model.UserModel;

public class OnlineOrderItem extends BaseTemplateView<ItemDataWrapper> {

    public TextView orderIdView;
    public TextView descriptionView;
    public TextView orderTimeView;
    public TextView userMsgView;
    public ImageView arrowView;
    public RelativeLayout itemLayout;

    /**
     * Data list of the last bound or clicked wrapper; bindData and onItemClick both overwrite it.
     */
    public ArrayList<Object> datas;

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void bindData(ItemDataWrapper bean) {
        datas = bean.getDatas();
        final UserModel userModel = (UserModel) datas
                .get(0);
        orderIdView.setText(getHostActivity().getString(R.string.elrevan_plug_order_NO) + userModel.getOrderId());

        // Unknown product keys yield an empty string, so the description view is hidden; the
        // literal text "null" is hidden too.
        String desc = getDefaultDescription(userModel.getProductKey());
        if (!TextUtils.isEmpty(desc) && !"null".equals(desc)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(desc);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        StringBuilder stringBuilder = new StringBuilder();
        String nick = userModel.getNickName();

        // Name-based line, used when the nickname is empty and the user name is not the text
        // "null". Example: empty nickname, user name "A" and user info "B" give "A  B".
        if (TextUtils.isEmpty(nick) && !"null".equals(userModel.getUserName())) {
            if (!TextUtils.isEmpty(userModel.getUserName())) {
                stringBuilder.append(userModel.getUserName());
            }
            // The two-space separator is always appended, even when the parts around it are empty.
            stringBuilder.append("  ");
            if (!TextUtils.isEmpty(userModel.getUserInfo()) && !"null".equals(userModel.getUserInfo())) {
                stringBuilder.append(userModel.getUserInfo());
            }
        } else {
            // The nickname is appended unless it is "null", followed by the order time. This
            // branch also runs when the nickname is empty and the user name is "null", which gives
            // two spaces and the time.
            if (!"null".equals(nick)) {
                stringBuilder.append(nick);
            }
            stringBuilder.append("  ");
            // The timestamp is in seconds; multiplying by 1000L in long arithmetic gives
            // milliseconds, e.g. 1500000000 becomes 1500000000000 before formatDate.
            String ordertime = LiuYueHelper.formatDate(userModel.getTimestamp() * 1000L);
            stringBuilder.append(ordertime);
        }
        userMsgView.setText(stringBuilder);

        // A new listener is set on each bind, so it captures the UserModel of the current binding.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the order id with this class's simple name as the first argument; the
                // reply string arrives on the main thread.
                ElrevanApi.getInstance().queryOrder(OnlineOrderItem.class.getSimpleName(), userModel.getOrderId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull String s) {
                                // release() runs before the reply is inspected; onComplete does
                                // not call it.
                                release();
                                // An empty reply, a null parse result or an empty next field
                                // leaves the screen unchanged, and the browser opens only while
                                // the host activity is non-null.
                                if (!TextUtils.isEmpty(s)) {
                                    OnlineDetailBean bean = GsonUtils.getGson().fromJson(s, OnlineDetailBean.class);
                                    if (bean != null) {
                                        String nextPage = bean.getNext();
                                        if (!TextUtils.isEmpty(nextPage)) {
                                            if (getHostActivity() != null) {
                                                WebBrowserActivity.goBrowser(getHostActivity(), nextPage);
                                            }
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                release();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.elrevan_layout_item_online_order, parent, false);
    }

    @Override
    public void setCallback(PageHost host) {
        super.setCallback(host);
        orderIdView = host.get(R.id.tv_order_id);
        descriptionView = host.get(R.id.tv_order_name);
        userMsgView = host.get(R.id.tv_user_msg);
        orderTimeView = host.get(R.id.tv_order_time);
        arrowView = host.get(R.id.iv_arrow);
        itemLayout = host.get(R.id.rl_item);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
        ItemDataWrapper dataWrapper = (ItemDataWrapper) getItems().get(position);
        datas = dataWrapper.getDatas();
        final UserModel userModel = (UserModel) datas
                .get(0);
        // The payment page address is the fixed base with the order id appended as the order_id
        // parameter.
        WebBrowserActivity.goBrowser(getHostActivity(),
                "https://pay.example/orders/v2/payment?order_id=" + userModel.getOrderId());
    }


    @Override
    public void onRecycle(View itemView) {
        super.onRecycle(itemView);
    }

    /**
     * Maps a product key to a fixed Chinese blurb by exact equals comparison, and returns an empty
     * string for any key not listed. hehun_default and new_hehun_default share the same text.
     * productId must be non-null, because equals is called on it.
     */
    public final String getDefaultDescription(String productId) {
        if (productId.equals("bazijingpi_default ")) {
            return "八字命盘专业精批一整年运势变化";
        } else if (productId.equals("xindongbaobei_default")) {
            return "揭秘子女天赋及才能，及早规划人生";
        } else if (productId.equals("zeye_default")) {
            return "全面剖析个人事业运程";
        } else if (productId.equals("lunhuishu_default")) {
            return "轮回四世解析，今生借鉴，避祸趋吉";
        } else if (productId.equals("xiangpi_default")) {
            return "详解个人八字姓名，开运旺运";
        } else if (productId.equals("ganqingyunshi_default")) {
            return "查看个人姻缘的发展分析";
        } else if (productId.equals("hehun_default")) {
            return "精准预测两人的感情发展";
        } else if (productId.equals("toushihunyin_default")) {
            return "透视未来的婚姻感情、吉凶祸福";
        } else if (productId.equals("baziyunshi_default")) {
            return "查看个人未来十年大运";
        } else if (productId.equals("liunian_default")) {
            return "解析流年个人运势起伏";
        } else if (productId.equals("jiuxing_default")) {
            return "了解自己的先天优势、把握时机";
        } else if (productId.equals("new_hehun_default")) {
            return "精准预测两人的感情发展";
        } else {
            return "";
        }
    }
}

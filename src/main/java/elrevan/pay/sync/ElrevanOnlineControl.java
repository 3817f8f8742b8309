/*
 * Turns two online JSON values into main-screen widgets: a scrolling text and a draggable floating
 * image. load fetches a key's value through the user-id provider and keeps the parsed bean only
 * when it is switched on. Each bind method hides its view when load gives null or when the text or
 * image it needs is empty. Taps on either view reach open, which passes the bean's action content
 * to a push handler.
 */
package elrevan.pay.sync;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvavan.elrevan.lib.system.bean.ElrevanOnlineControlBean;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;
import com.talvavan.elrevan.lib.system.ui.view.CanDragLayout;
import com.talvavan.elrevan.lib.system.ui.view.MarQueeView;
import com.talvavan.pay.http.GsonUtils;

import app.elrevan.pay.UserIdProviderHolder;
import app.launch.ImageLoader;
import app.tracking.util.ElrevanPushHandler;
import oms.mmc.push.lock.constants.ScreenLockConstants.ActionCode;

/**
 * 首页线上开关：跑马灯与可拖动的悬浮图，内容来自在线参数（ElrevanOnlineControlBean 的 json）
 */
public class ElrevanOnlineControl {

    public static final String KEY_MARQUEE = "elrevan_online_marquee";
    public static final String KEY_DRAG = "elrevan_online_drag";

    private final Activity activity;

    public ElrevanOnlineControl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for an empty value, for a parse that gives null, or for a bean whose isOpen is
     * false, so callers need only one null check.
     */
    private ElrevanOnlineControlBean load(String key) {
        String json = UserIdProviderHolder.getProvider().getOnlineValue(activity, key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ElrevanOnlineControlBean bean = GsonUtils.fromJson(json, ElrevanOnlineControlBean.class);
        return bean != null && bean.isOpen() ? bean : null;
    }

    /**
     * 打开开关里的动作：111 打开网页，112 打开应用内模块
     */
    private void open(ElrevanOnlineControlBean bean) {
        // A new handler is made per tap, and the activity goes to its constructor only when it is
        // an ElrevanMainActivity.
        ElrevanPushHandler handler = activity instanceof ElrevanMainActivity
                ? new ElrevanPushHandler((ElrevanMainActivity) activity) : new ElrevanPushHandler();
        // An action that matches neither check is ignored.
        if (ActionCode.isOpenUrl(bean.getAction())) {
            handler.openInnerUrl(activity, bean.getActionContent());
        } else if (ActionCode.isOpenInnerModule(bean.getAction())) {
            handler.openInnerMoudle(activity, bean.getActionContent());
        }
    }

    public void bindMarquee(MarQueeView marQueeView) {
        final ElrevanOnlineControlBean bean = load(KEY_MARQUEE);
        if (bean == null || TextUtils.isEmpty(bean.getTextValue())) {
            marQueeView.setVisibility(View.GONE);
            return;
        }
        marQueeView.setText(bean.getTextValue());
        marQueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(bean);
            }
        });
    }

    public void bindDragView(CanDragLayout dragLayout, ImageView imageView) {
        final ElrevanOnlineControlBean bean = load(KEY_DRAG);
        if (bean == null || TextUtils.isEmpty(bean.getImageUrl())) {
            dragLayout.setVisibility(View.GONE);
            return;
        }
        // Set explicitly, so a second bind with a usable image undoes a GONE from an earlier bind.
        dragLayout.setVisibility(View.VISIBLE);
        new ImageLoader(activity).loadImage(bean.getImageUrl(), imageView);
        // The listener is a public field assigned directly, so it replaces any earlier one.
        dragLayout.clickListener = new CanDragLayout.DragLayoutClickListener() {
            @Override
            public void onClick() {
                open(bean);
            }
        };
    }
}

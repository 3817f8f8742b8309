/*
 * Shows the most recent ready lock-screen push. The base class supplies the layout through
 * getLayoutId, binds views through onFindView and hands the push entity to
 * onDisplayLastReadyPushInfo. That method loads the downloaded image from disk, then parses the
 * action content into a URL or inner-module info object and passes it to renderUI, which sets the
 * title and swipe-tip text, colors and sizes, with fixed fallbacks for each. A failure while
 * parsing or rendering reports the SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR event, tagged by
 * import type, and closes the activity.
 */
package oms.mmc.push.lock.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.core.action.model.BaseScreenLockInfo;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import java.io.File;

import oms.mmc.push.lock.BaseScreenLockActivity;
import oms.mmc.push.lock.R;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;

/**
 * 默认的锁屏界面
 */
public class DefaultScreenLockActivity extends BaseScreenLockActivity {
    public ImageView mScreenLockIv;

    public TextView mContentTitleTv;
    public TextView mLockSwipeTip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_default_lock_screen;
    }

    @Override
    public void onDisplayLastReadyPushInfo(ScreenLockPushInfoEntity lastReadyPushInfo) {
        try {
            // The image path is the entity's parent directory joined with its file name, the same
            // pair the download listener reports on completion. If the file is missing or can't be
            // decoded, decodeFile returns null and the image view is left empty; no exception is
            // raised.
            Bitmap bitmap = BitmapFactory.decodeFile(new File(lastReadyPushInfo.getDownloadImageFileParentDirPath(), lastReadyPushInfo.getDownloadImageFileName()).getAbsolutePath());
            mScreenLockIv.setImageBitmap(bitmap);

            String action = lastReadyPushInfo.getAction();
            String actionContent = lastReadyPushInfo.getActionContent();

            // Only the open-URL and open-inner-module actions render text. Any other action, or
            // content that parses to null, leaves just the image on screen.
            if (ScreenLockConstants.ActionCode.isOpenUrl(action)) {
                UrlWithScreenLockInfo urlWithNativeInfo = UrlWithScreenLockInfo.parseModuleData(actionContent);
                if (urlWithNativeInfo != null) {
                    renderUI(urlWithNativeInfo);
                }
            } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(action)) {
                GoMoudleWithScreenLockInfo urlWithNativeInfo = GoMoudleWithScreenLockInfo.parseModuleData(actionContent);
                if (urlWithNativeInfo != null) {
                    renderUI(urlWithNativeInfo);
                }
            }
        } catch (Exception e) {
            // Covers failures in building the file path, decoding the image and parsing the action
            // content. The event goes through getTargetImportType, so push locks and
            // local-reminder locks are counted separately.
            e.printStackTrace();

            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(lastReadyPushInfo.getImportType()));
            finish();
        }
    }

    /**
     * Applies the six display fields independently. Empty text clears the view. An empty or
     * unusable color falls back to black, and an empty or unusable size falls back to 28 for the
     * title or 20 for the tip. Text goes through Html.fromHtml, so markup such as bold tags is
     * rendered rather than shown literally.
     */
    private void renderUI(BaseScreenLockInfo screenLockInfo) {
        String contentTitle = screenLockInfo.contentTitle;
        String contentTitleColor = screenLockInfo.contentTitleColor;
        String contentTitleTextSize = screenLockInfo.contentTitleTextSize;
        String lockSwipeTip = screenLockInfo.lockSwipeTip;
        String lockSwipeTipColor = screenLockInfo.lockSwipeTipColor;
        String lockSwipeTipTextSize = screenLockInfo.lockSwipeTipTextSize;

        try {
            if (!TextUtils.isEmpty(contentTitle)) {
                mContentTitleTv.setText(Html.fromHtml(contentTitle));
            } else {
                mContentTitleTv.setText("");
            }

            if (!TextUtils.isEmpty(contentTitleColor)) {
                try {
                    // Color.parseColor accepts forms such as "#FF0000". An unknown value throws,
                    // and the title drops to the black resource color instead of aborting the
                    // whole render.
                    mContentTitleTv.setTextColor(Color.parseColor(contentTitleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    mContentTitleTv.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                mContentTitleTv.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
            }

            if (!TextUtils.isEmpty(contentTitleTextSize)) {
                try {
                    // Only whole numbers parse: "30" gives 30, while "30.5" or "30sp" throws
                    // NumberFormatException and the title falls back to 28. setTextSize with a
                    // bare number is in scaled pixels.
                    int textSize = Integer.valueOf(contentTitleTextSize);
                    mContentTitleTv.setTextSize(textSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mContentTitleTv.setTextSize(28);
                }
            } else {
                mContentTitleTv.setTextSize(28);
            }

            if (!TextUtils.isEmpty(lockSwipeTip)) {
                mLockSwipeTip.setText(Html.fromHtml(lockSwipeTip));
            } else {
                mLockSwipeTip.setText("");
            }

            if (!TextUtils.isEmpty(lockSwipeTipColor)) {
                try {
                    mLockSwipeTip.setTextColor(Color.parseColor(lockSwipeTipColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    // getActivity returns this activity, so this reads the same resources as the
                    // title's fallback.
                    mLockSwipeTip.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                mLockSwipeTip.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
            }

            if (!TextUtils.isEmpty(lockSwipeTipTextSize)) {
                try {
                    int textSize = Integer.valueOf(lockSwipeTipTextSize);
                    mLockSwipeTip.setTextSize(textSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mLockSwipeTip.setTextSize(20);
                }
            } else {
                mLockSwipeTip.setTextSize(20);
            }
        } catch (Exception e) {
            // Reached for failures outside the per-field fallbacks, such as an unbound view. It
            // reports with the info object's own import type and closes the screen.
            e.printStackTrace();
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(screenLockInfo.importType));
            finish();
        }

    }

    @Override
    public void onFindView() {
        // The three view fields stay null until this runs, and both the image display and renderUI
        // use them.
        mScreenLockIv = (ImageView) findViewById(R.id.screen_lock_iv);
        mContentTitleTv = (TextView) findViewById(R.id.content_title);
        mLockSwipeTip = (TextView) findViewById(R.id.lock_swipe_tip);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean hasFullScreenUi() {
        return true;
    }
}

/*
 * Shows a launch promotion dialog whose main image is loaded from a disk cache by the configured
 * image URL. onCreate inflates the layout, then bindViews looks up both image views and logs a
 * show event, and only afterwards does bindListeners use those views. Tapping the close image just
 * dismisses the dialog; tapping the main image logs a click event, dismisses, then hands the
 * configured action to ClickReporter.
 */
package app.launch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velviria.core.launch.R;
import com.velviria.core.share.util.LaunchMobEventUtil;

import app.action.ClickReporter;
import app.launch.ImageDiskCache;
import app.launch.LaunchData;
import launch.LaunchManager;

public class GuideDialog extends Dialog {

    public Context context;
    public LaunchData config;

    public ImageView mainImage;
    public ImageView closeButton;

    public GuideDialog(Context context, LaunchData config) {
        super(context, R.style.MMC_Launcher_Activity_Dialog);
        this.context = context;
        this.config = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmc_launch_guide_layout_dialog);
        // bindViews must run first, because bindListeners dereferences the views it assigns.
        bindViews();
        bindListeners();
    }

    public final void bindViews() {
        closeButton = (ImageView) findViewById(R.id.mmc_launch_img_close);
        mainImage = (ImageView) findViewById(R.id.mmc_launch_img_main);

        LaunchMobEventUtil.logEvent(context, LaunchMobEventUtil.Event.SHOW_DIALOG_IMAGE);
    }

    public final void bindListeners() {
        ImageDiskCache diskCache = new ImageDiskCache(context);
        Bitmap mainBitmap = diskCache.loadBitmap(config.imageUrl);
        mainImage.setImageBitmap(mainBitmap);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchMobEventUtil.logEvent(context, LaunchMobEventUtil.Event.ONCLICK_DIALOG_IMAGE);
                dismiss();
                sendAdClick();
            }
        });
    }

    public final void sendAdClick() {
        ClickReporter reporter = new ClickReporter();
        reporter.setStore(LaunchManager.getInstance().getStore());
        // config.action is turned into text with String.valueOf and passed along with
        // actionContent and the store taken from LaunchManager.
        reporter.handleAction(context, String.valueOf(config.action), config.actionContent);
    }
}

/*
 * Creates spans that open web pages listed in a bundled JSON asset. The constructor reads
 * datas/market_url.json once into marketData; createSpan looks up an entry by one-based id,
 * appends the manifest channel as a query parameter, and returns a ShopClickSpan that opens the
 * URL in the in-app browser and records an analytics event when tapped.
 */
package app.fortune;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import lib.common.util.AppUtils;
import star.util.Logger;

import oms.mmc.R;
import oms.mmc.app.WebBrowserActivity;

import org.json.JSONObject;

public class MarketSpanProvider extends SpanProvider {
    /**
     * Weak so the provider does not hold the context; createSpan returns null once it is cleared.
     */
    public WeakReference<Context> contextRef;
    public JSONObject marketData;

    public MarketSpanProvider(Context context) {
        BufferedReader bufferedReader = null;
        this.contextRef = new WeakReference<>(context);
        AssetManager assets = context.getAssets();
        InputStreamReader inputStreamReader = null;
        InputStream inputStream = null;
        try {
            inputStream = assets.open("datas" + File.separator + "market_url.json");
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;

            // Lines are joined without newlines; JSON allows no raw newline inside a string, so
            // parsing is unaffected.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            this.marketData = new JSONObject(builder.toString());
        } catch (Exception e) {
            // On any read or parse failure marketData stays null, and every later createSpan call
            // returns null through its catch.
            Logger.error(e.getMessage(), e);
        } finally {
            AppUtils.closeStreams(bufferedReader, inputStreamReader, inputStream);
        }
    }

    @Override
    public Object createSpan(String id, String title) {
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }
        try {
            // id is one-based: "3" reads element 2 of the datas array; a non-numeric or
            // out-of-range id throws and yields null.
            String url = this.marketData.getJSONArray("datas").getJSONObject(Integer.parseInt(id) - 1).getString("url").trim();
            String channel = AppUtils.getMetaData(context, "MMC_MARKET_CHANNEL");

            // Missing meta-data leaves the URL unchanged and only logs a warning.
            if (channel != null) {
                url = url + "?channel=" + channel;
            } else {
                Logger.warn("请在Manifest添加MMC_MARKET_CHANNEL");
            }


            return new MarketSpanProvider.ShopClickSpan(url, title, context);
        } catch (Exception e) {
            Logger.debug(e.getMessage(), e);
            return null;
        }
    }

    public String getType() {
        return "T";
    }

    public static class ShopClickSpan
            extends ClickableSpan {
        /**
         * A strong reference taken from the provider's weak one, so the context stays reachable
         * while the span exists.
         */
        public Context context;
        public String title;
        public String url;

        public ShopClickSpan(String url, String title, Context context) {
            this.url = url;
            this.title = title;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            WebBrowserActivity.goBrowser(this.context, this.url);
            // The empty-title replacement happens after the browser call and only labels the
            // analytics event.
            if (TextUtils.isEmpty(this.title)) {
                this.title = "unknown";
            }
            MobclickAgent.onEvent(this.context, "kaiyun_shop", this.title);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.context.getResources().getColor(R.color.oms_mmc_link_color));
            ds.setUnderlineText(true);
        }
    }
}

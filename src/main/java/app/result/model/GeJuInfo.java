/*
 * Mutable holder filled only through setters: a styled SpannableStringBuilder for content and
 * plain strings for jiJu, xiongJu and tips. Nothing is set at construction, so each getter returns
 * null until its setter has run, and the builder is stored and returned as the same object.
 */
package app.result.model;

import android.text.SpannableStringBuilder;

/**
 * 格局：格局说明、吉格、凶格和提示
 */
public class GeJuInfo {
    private SpannableStringBuilder content;
    private String jiJu;
    private String xiongJu;
    private String tips;

    public SpannableStringBuilder getContent() {
        return content;
    }

    public void setContent(SpannableStringBuilder content) {
        this.content = content;
    }

    public String getJiJu() {
        return jiJu;
    }

    public void setJiJu(String jiJu) {
        this.jiJu = jiJu;
    }

    public String getXiongJu() {
        return xiongJu;
    }

    public void setXiongJu(String xiongJu) {
        this.xiongJu = xiongJu;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}

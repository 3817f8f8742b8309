/*
 * Describes the list of promoted apps that the dialog can offer, with each entry's display text,
 * package name, optional text colours, rotation position, enabled flag and download link.
 * BackDaoliangDialog fills it from JSON with Gson, which by default matches JSON keys to these
 * field names. The dialog reads the entries but never writes to them.
 */
package com.velviria.backdaolianglibrary;

import java.util.List;

public class ApkListBean {

    /**
     * Null when the JSON has no "list" key; getList returns it unchanged.
     */
    public List<ApkBean> list;

    public List<ApkBean> getList() {
        return list;
    }

    public void setList(List<ApkBean> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ApkListBean.
     */
    public class ApkBean {
        public String apkName;
        public String introduction;
        public String packageName;
        /**
         * The four colour strings are optional; null or empty keeps the layout's resource colour,
         * and anything else is passed to Color.parseColor.
         */
        public String colorBackDaoliangTitle;
        public String colorBackDaoliangMessage;
        public String colorBackDaoliangCancel;
        public String colorBackDaoliangSubmit;

        /**
         * Matched for equality against the dialog's rotating index, which runs from 0 to size-1,
         * so an entry whose sort falls outside that range is never picked.
         */
        public int sort;
        /**
         * When false, the entry is skipped during selection.
         */
        public boolean isUse;
        /**
         * Sent to DownloadService as the "apkUrl" extra.
         */
        public String downloadLink;


        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public boolean isUse() {
            return isUse;
        }

        public void setUse(boolean use) {
            isUse = use;
        }

        public String getDownloadLink() {
            return downloadLink;
        }

        public void setDownloadLink(String downloadLink) {
            this.downloadLink = downloadLink;
        }

        public String getApkName() {
            return apkName;
        }

        public void setApkName(String apkName) {
            this.apkName = apkName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getColorBackDaoliangTitle() {
            return colorBackDaoliangTitle;
        }

        public void setColorBackDaoliangTitle(String colorBackDaoliangTitle) {
            this.colorBackDaoliangTitle = colorBackDaoliangTitle;
        }

        public String getColorBackDaoliangMessage() {
            return colorBackDaoliangMessage;
        }

        public void setColorBackDaoliangMessage(String colorBackDaoliangMessage) {
            this.colorBackDaoliangMessage = colorBackDaoliangMessage;
        }

        public String getColorBackDaoliangCancel() {
            return colorBackDaoliangCancel;
        }

        public void setColorBackDaoliangCancel(String colorBackDaoliangCancel) {
            this.colorBackDaoliangCancel = colorBackDaoliangCancel;
        }

        public String getColorBackDaoliangSubmit() {
            return colorBackDaoliangSubmit;
        }

        public void setColorBackDaoliangSubmit(String colorBackDaoliangSubmit) {
            this.colorBackDaoliangSubmit = colorBackDaoliangSubmit;
        }
    }
}

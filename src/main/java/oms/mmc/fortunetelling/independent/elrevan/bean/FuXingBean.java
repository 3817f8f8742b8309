/*
 * A keyed group of text entries: key labels the group, and mContents holds FuXingData items, each
 * with fuxing, title and content strings. Both classes are plain holders with public fields, a
 * no-argument constructor and an all-field constructor. Nothing checks for null, and toString
 * prints unset fields as null and prints the list through List.toString.
 */
package oms.mmc.fortunetelling.independent.elrevan.bean;

import java.util.List;

public class FuXingBean {
    public String key;
    public List<FuXingData> mContents;

    public FuXingBean() {
    }

    public String getKey() {
        return key;
    }

    public List<FuXingData> getmContents() {
        return mContents;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setmContents(List<FuXingData> mContents) {
        this.mContents = mContents;
    }

    @Override
    public String toString() {
        return "FuXingBean{" +
                "key='" + key + '\'' +
                ", mContents=" + mContents +
                '}';
    }


    /**
     * Static, so items can be created without a FuXingBean.
     */
    public static class FuXingData {
        public String fuxing;
        public String title;
        public String content;

        public FuXingData() {
        }

        public String getContent() {
            return content;
        }

        public String getFuxing() {
            return fuxing;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFuxing(String fuxing) {
            this.fuxing = fuxing;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "FuXingData{" +
                    "fuxing='" + fuxing + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        public FuXingData(String fuxing, String title, String content) {
            this.fuxing = fuxing;
            this.title = title;
            this.content = content;
        }
    }





    /**
     * Stores the list reference as given, so later changes to that list show through getmContents.
     */
    public FuXingBean(String key, List<FuXingData> mContents) {
        this.key = key;
        this.mContents = mContents;
    }
}

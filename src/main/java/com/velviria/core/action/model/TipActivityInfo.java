/*
 * Holds a title, a content string and a list of buttons, each with a title, an action and an
 * action content. fromJson fills these from a JSON object, and the Parcelable methods write and
 * read them in a fixed order so the object can travel between components. When one button entry is
 * bad, fromJson skips only that button; when a top-level key is bad, the whole result is null.
 */
package com.velviria.core.action.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipActivityInfo implements Parcelable {


    public String title;
    public String content;
    public List<DicBtn> buttons;

    public TipActivityInfo() {
    }


    public static class DicBtn implements Parcelable {
        public String title, action, actionContent;

        public DicBtn() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "DicBtn{" +
                    "title='" + title + '\'' +
                    ", action='" + action + '\'' +
                    ", actioncontent='" + actionContent + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor below must read these three strings in this same order.
            dest.writeString(this.title);
            dest.writeString(this.action);
            dest.writeString(this.actionContent);
        }

        public DicBtn(Parcel in) {
            this.title = in.readString();
            this.action = in.readString();
            this.actionContent = in.readString();
        }

        public static final Creator<DicBtn> CREATOR = new Creator<DicBtn>() {
            @Override
            public DicBtn createFromParcel(Parcel source) {
                return new DicBtn(source);
            }

            @Override
            public DicBtn[] newArray(int size) {
                return new DicBtn[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The keys "title", "content" and "button" are required; any failure among them goes to the
     * outer catch, which returns null. For example, a button array
     * [{"title":"OK","action":"a","actioncontent":"b"},{"title":"No"}] yields one button, because
     * the second entry has no "action" and is skipped. Note that the key is the lowercase
     * "actioncontent".
     */
    public static TipActivityInfo fromJson(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            TipActivityInfo bean = new TipActivityInfo();
            bean.title = ob.getString("title");
            bean.content = ob.getString("content");
            JSONArray dicsArr = ob.getJSONArray("button");
            List<DicBtn> dics = new ArrayList<>();
            for (int i = 0; i < dicsArr.length(); i++) {
                try {
                    JSONObject obj = dicsArr.getJSONObject(i);
                    DicBtn dicContent = new DicBtn();
                    dicContent.title = obj.getString("title");
                    dicContent.action = obj.getString("action");
                    dicContent.actionContent = obj.getString("actioncontent");
                    dics.add(dicContent);
                } catch (JSONException e) {

                }
            }
            bean.buttons = dics;
            return bean;
        } catch (Exception e) {

        }
        return null;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        // Each button is written with DicBtn.writeToParcel; the constructor below reads the list
        // back with DicBtn.CREATOR.
        dest.writeTypedList(this.buttons);
    }

    public TipActivityInfo(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        // The read order of title, content and buttons must match writeToParcel above.
        this.buttons = in.createTypedArrayList(DicBtn.CREATOR);
    }

    public static final Creator<TipActivityInfo> CREATOR = new Creator<TipActivityInfo>() {
        @Override
        public TipActivityInfo createFromParcel(Parcel source) {
            return new TipActivityInfo(source);
        }

        @Override
        public TipActivityInfo[] newArray(int size) {
            return new TipActivityInfo[size];
        }
    };

}

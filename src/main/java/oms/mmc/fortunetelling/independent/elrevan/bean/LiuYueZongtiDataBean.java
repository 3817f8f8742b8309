/*
 * Collects twelve strings in urlDatas by position: setLiuyueN inserts at index N and does not
 * assign the matching field, so the liuyue fields and shengxiao stay null unless written directly.
 * ArrayList.add(index, value) requires the index to be no greater than the current size, so the
 * setters must run in order from 0 to 11 on the empty list.
 */
package oms.mmc.fortunetelling.independent.elrevan.bean;

import java.util.ArrayList;
import java.util.List;

public class LiuYueZongtiDataBean {

    public String liuyue0;
    public String liuyue1;
    public String liuyue2;
    public String liuyue3;
    public String liuyue4;
    public String liuyue5;
    public String liuyue6;
    public String liuyue7;
    public String liuyue8;
    public String liuyue9;
    public String liuyue10;
    public String liuyue11;
    public String shengxiao;
    public List<String> urlDatas  = new ArrayList<>();

    public List<String> getUrlDatas() {
        return urlDatas;
    }
    public void setLiuyue0(String liuyue0) {
        // Insertion shifts later entries. After setLiuyue0(a), a second call setLiuyue0(b) turns
        // [a] into [b, a].
        urlDatas.add(0,liuyue0);
    }

    public void setLiuyue1(String liuyue1) {
        urlDatas.add(1,liuyue1);
    }

    public void setLiuyue2(String liuyue2) {
        urlDatas.add(2,liuyue2);
    }

    public void setLiuyue3(String liuyue3) {
        urlDatas.add(3,liuyue3);
    }

    public void setLiuyue4(String liuyue4) {
        urlDatas.add(4,liuyue4);
    }

    public void setLiuyue5(String liuyue5) {
        urlDatas.add(5,liuyue5);
    }

    public void setLiuyue6(String liuyue6) {
        urlDatas.add(6,liuyue6);
    }

    public void setLiuyue7(String liuyue7) {
        urlDatas.add(7,liuyue7);
    }

    public void setLiuyue8(String liuyue8) {
        urlDatas.add(8,liuyue8);
    }

    public void setLiuyue9(String liuyue9) {
        urlDatas.add(9,liuyue9);
    }

    public void setLiuyue10(String liuyue10) {
        urlDatas.add(10,liuyue10);
    }

    public void setLiuyue11(String liuyue11) {
        // Once all twelve setters have run once in order, urlDatas has size 12, and entry N is the
        // value passed to setLiuyueN.
        urlDatas.add(11,liuyue11);
    }
}
